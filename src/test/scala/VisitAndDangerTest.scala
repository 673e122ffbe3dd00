/*
 * Tests visits, a combined visit-and-installation update that must apply all parts or none, and
 * PGSSE dangers, with installations and campaigns inserted by SQL. Because JUnit builds one
 * instance per test method, u is fresh for each test and serves as the visit id and the danger
 * ids.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class VisitAndDangerTest {
  val u: Int = Service.unique

  /** An installation at (x, y) and a campaign of which it is a site. */
  def installationAndCampaign(x: Double = 1.0): (Int, Int) = Service.db { implicit c =>
    val id = SQL"insert into aep_installations (nom, x, y) values ('visited', $x, 2.0) returning codeinstallation"
      .as(SqlParser.scalar[Int].single)
    val campaign = SQL"insert into campagnes (loginmaj) values ('u') returning codecampagne".as(SqlParser.scalar[Int].single)
    SQL"insert into campagnes_sites values ($campaign, $id)".executeUpdate()
    (id, campaign)
  }

  def visit(id: Int, campaign: Int, comment: String) = Json.obj("idInstallation" -> id, "idCampaign" -> campaign, "comment" -> comment)
  def readVisit(id: Int, campaign: Int) = Service.call("VISIT_READ", Json.obj("idInstallation" -> id, "idCampaign" -> campaign))

  @Test def visits(): Unit = {
    val (id, campaign) = installationAndCampaign()
    def update(v: JsObject) = (Service.call("VISIT_UPDATE", Json.obj("idVisit" -> u, "user" -> "u", "visit" -> v)) \ "update").as[Int]
    assertEquals(1, update(visit(id, campaign, "first")))
    // campaign + 1 does not have the installation as a site, so nothing is written and the reply
    // is update 0. The read after it still shows "first".
    assertEquals(0, update(visit(id, campaign + 1, "not a site of that campaign")))
    // The read returns the visit that was sent, with idVisit added.
    assertEquals(visit(id, campaign, "first") + ("idVisit" -> JsNumber(u)), readVisit(id, campaign))
    assertEquals(Seq(readVisit(id, campaign)), Service.call("INSTALLATION_VISIT_MODE", Json.obj("idInstallation" -> id)).as[Seq[JsValue]])
    // A read without idCampaign must give the 400 error.
    assertEquals(400, Service.error(Service.call("VISIT_READ", Json.obj("idInstallation" -> id))))
  }

  @Test def visitAndInstallationUpdateInOneTransaction(): Unit = {
    val (id, campaign) = installationAndCampaign()
    // Capture and treatment records are created first, so the combined update has rows to change.
    Seq("CAPTURE", "TREATMENTS").foreach(kind => Service.call(s"INSTALLATION_${kind}_UPDATE",
      Json.obj("user" -> "u", "data" -> Json.obj("idStation" -> id, "state" -> "before"))))
    def update(name: String, code: String) = Service.call("VISIT_AND_INSTALLATION_UPDATE", Json.obj("user" -> "u",
      "idVisit" -> u, "visit" -> visit(id, campaign, name), "installation" -> Json.obj("id" -> id, "name" -> name, "code" -> code),
      "capture" -> Json.obj("idStation" -> id, "state" -> name), "treatment" -> Json.obj("idStation" -> id, "state" -> name)))
    def state = ((readVisit(id, campaign) \ "comment").as[String],
      Service.db(implicit c => SQL"select nom from aep_installations where codeinstallation = $id".as(SqlParser.str(1).single)),
      (Service.call("INSTALLATION_CAPTURE_READ", Json.obj("id" -> id)) \ "state").as[String],
      (Service.call("INSTALLATION_TREATMENTS_READ", Json.obj("id" -> id)) \ "state").as[String])
    // The four parts, visit, installation, capture and treatment, give update 4.
    assertEquals(4, (update("after", "C1") \ "update").as[Int])
    assertEquals(("after", "after", "after", "after"), state)
    // The over-long code makes the installation write fail with 500. The state that follows still
    // reads "after" everywhere, so none of the four parts was kept.
    assertEquals(500, Service.error(update("failed", "code longer than the fifty characters of its column...")))
    assertEquals(("after", "after", "after", "after"), state)
    assertEquals(400, Service.error(Service.call("VISIT_AND_INSTALLATION_UPDATE", Json.obj("user" -> "u", "idVisit" -> u))))
  }

  /**
   * The first danger's type u gets the label "flood". Type 2 has no code row, so its typeLabel
   * reads null.
   */
  @Test def dangers(): Unit = {
    val (id, _) = installationAndCampaign(x = 7.5)
    Service.db(implicit c => SQL"insert into codes_sandre values ('PGSSE.TYPE_DANGER', $u, 'flood')".executeUpdate())
    val dangers = Seq(Json.obj("idDanger" -> u, "idStation" -> id, "dangerType" -> u, "date" -> "2024-01-01"),
      Json.obj("idDanger" -> (u + 1), "idStation" -> id, "dangerType" -> 2, "date" -> "2025-01-01"))
    dangers.foreach(d => assertEquals(Json.obj("insert" -> 1), Service.call("PGSSE_DANGER_UPDATE", d)))
    def read(params: JsObject) = Service.call("PGSSE_DANGERS_READ", params).as[Seq[JsObject]]
    assertEquals(Seq(dangers(0) + ("typeLabel" -> JsString("flood")), dangers(1) + ("typeLabel" -> JsNull)),
      read(Json.obj("idStations" -> Seq(id))))
    assertEquals(Seq(u), read(Json.obj("idStations" -> Seq(id), "dangerTypes" -> Seq(u))).map(d => (d \ "idDanger").as[Int]))
    // At 2024-06-01 only the danger dated 2024-01-01 appears under the station, with the
    // installation's x 7.5 and y 2.0. The 2025 danger is left out.
    val entities = Service.call("PGSSE_DANGERS_LOCATION_READ", Json.obj("situationDate" -> "2024-06-01")).as[Seq[JsObject]]
    assertEquals(Seq(Json.obj("idStation" -> id, "x" -> 7.5, "y" -> 2.0, "dangers" -> Seq(dangers(0)))),
      entities.filter(e => (e \ "idStation").as[Int] == id))
    assertEquals(dangers(0), Service.call("PGSSE_DANGER_READ", Json.obj("id" -> u)))
    assertEquals(Json.obj("delete" -> 1), Service.call("PGSSE_DANGER_DELETE", Json.obj("id" -> u)))
    // After the delete, reading the same id gives JSON null rather than an error.
    assertEquals(JsNull, Service.call("PGSSE_DANGER_READ", Json.obj("id" -> u)))
    // An update without idDanger and a location read without situationDate must each get 400.
    assertEquals(Seq(400, 400), Seq(Service.call("PGSSE_DANGER_UPDATE", Json.obj("idStation" -> id)),
      Service.call("PGSSE_DANGERS_LOCATION_READ", Json.obj())).map(Service.error))
  }
}
