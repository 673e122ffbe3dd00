/*
 * JUnit tests of the industrial site, polluted soil, flow obstruction and cavity messages. The
 * messages are sent through Service.call, and rows are set up or checked directly in the database
 * through Service.db.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, JsNull, JsValue, Json}

class IndustrialSiteTest {

  private def create(site: (String, Json.JsValueWrapper)*): Int =
    (Service.call("INSTALLATION_INDUSTRIAL_SITE_CREATE", Json.obj(site: _*)) \ "id").as[Int]

  /**
   * Sends the message and returns the status of the error reply.
   */
  private def error(key: String, message: JsValue): Int = Service.error(Service.call(key, message))

  @Test def createReadUpdateReadAndLists(): Unit = {
    val code = "IS" + Service.unique
    val id = create("code" -> code, "name" -> "Usine", "activityCode" -> "C10", "icpe" -> true, "headcountTranche" -> 2)
    val read = Service.call("INSTALLATION_INDUSTRIAL_SITE_READ", Json.obj("id" -> id))
    // Only the fields given at creation come back, along with the new id.
    assertEquals(Json.obj("id" -> id, "code" -> code, "name" -> "Usine", "activityCode" -> "C10", "icpe" -> true,
      "headcountTranche" -> 2), read)
    // Sets a column that the DAO never writes, to check that updating the site keeps it.
    Service.db(implicit c => SQL"update inst_sites_indus set bassincollecte = 7 where codeinstallation = $id".executeUpdate())
    assertEquals(Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0), Service.call("INSTALLATION_INDUSTRIAL_SITE_UPDATE",
      Json.obj("id" -> id, "code" -> code, "name" -> "Atelier", "siret" -> "123")))
    // activityCode, icpe and headcountTranche are gone because the update message left them out
    // and saving writes missing fields as null.
    assertEquals(Json.obj("id" -> id, "code" -> code, "name" -> "Atelier", "siret" -> "123"),
      Service.call("INSTALLATION_INDUSTRIAL_SITE_READ", Json.obj("id" -> id)))
    // The column the DAO does not name keeps its value 7 through the update.
    assertEquals(7, Service.db(implicit c =>
      SQL"select bassincollecte from inst_sites_indus where codeinstallation = $id".as(SqlParser.scalar[Int].single)))
    assertTrue(Service.call("INSTALLATION_INDUSTRIAL_SITE_ALL_READ", Json.obj()).as[Seq[JsValue]]
      .exists(s => (s \ "id").as[Int] == id && (s \ "siret").as[String] == "123"))
    // The dashboard line lists id, code and name, then nulls for the unset fields, then siret.
    assertTrue(Service.call("INSTALLATION_INDUSTRIAL_SITE_ALL_READ_DASHBOARD", Json.obj()).as[Seq[JsArray]]
      .contains(Json.arr(id, code, "Atelier", JsNull, JsNull, JsNull, JsNull, JsNull, JsNull, "123")))
  }

  @Test def tableWithCriterionAndSearch(): Unit = {
    val n = Service.unique
    // The user is inserted with isadmin '1', so that rights let the table show the sites created
    // below.
    Service.db(implicit c => SQL"insert into utilisateurs (login, isadmin) values (${"admin" + n}, '1')".executeUpdate())
    val activity = "A" + n
    // Of the three sites, only this one has both the activity code filtered in SQL and a name that
    // matches the search value. The second fails the search, and the third fails the activity.
    val kept = create("name" -> s"Usine $n", "activityCode" -> activity, "townCode" -> "35238")
    create("name" -> s"Ferme $n", "activityCode" -> activity)
    create("name" -> s"Usine $n", "activityCode" -> "other")
    val table = Service.call("INSTALLATION_INDUSTRIAL_SITE_TABLE",
      Json.obj("user" -> ("admin" + n), "activityCode" -> activity, "searchValue" -> s"usine $n"))
    assertEquals(1, (table \ "count").as[Int])
    assertEquals(kept, ((table \ "data")(0)(0)).as[Int])
    // A login with no utilisateurs row gets an empty table.
    assertEquals(0, (Service.call("INSTALLATION_INDUSTRIAL_SITE_TABLE", Json.obj("user" -> ("nobody" + n))) \ "count").as[Int])
  }

  @Test def cavityPollutedSoilAndFlowObstructionReads(): Unit = {
    // Three bare installations, each of which is then given one detail row in a different table.
    val Seq(cavity, soil, obstruction) = Seq("C", "S", "O").map(k => Service.db(implicit c =>
      SQL"insert into aep_installations (identifiant, nom, codecommune, x) values ($k, 'n', '35238', 1.5) returning codeinstallation"
        .as(SqlParser.scalar[Int].single)))
    Service.db { implicit c =>
      SQL"insert into inst_cavites values ($cavity, 2, 12.5, 300)".executeUpdate()
      SQL"insert into inst_sols_pollues values ($soil, 'B1', 1, 3)".executeUpdate()
      SQL"insert into inst_obstacles_ecoulement values ($obstruction, 'ROE1', 4, 1.8)".executeUpdate()
    }
    val common = Json.obj("code" -> "C", "name" -> "n", "townCode" -> "35238", "x" -> 1.5)
    assertEquals(common ++ Json.obj("id" -> cavity, "cavityType" -> 2, "depth" -> 12.5, "volume" -> 300),
      Service.call("INSTALLATION_CAVITY_READ", Json.obj("id" -> cavity)))
    // code becomes S because ++ lets the right-hand object win.
    val soilJson = common ++ Json.obj("id" -> soil, "code" -> "S", "basolCode" -> "B1", "pollutionType" -> 1, "siteState" -> 3)
    assertEquals(soilJson, Service.call("INSTALLATION_POLLUTED_SOIL_READ", Json.obj("id" -> soil)))
    assertTrue(Service.call("INSTALLATION_POLLUTED_SOIL_ALL_READ", Json.obj()).as[Seq[JsValue]].contains(soilJson))
    assertEquals(common ++ Json.obj("id" -> obstruction, "code" -> "O", "roeCode" -> "ROE1", "obstructionType" -> 4,
      "dropHeight" -> 1.8), Service.call("INSTALLATION_FLOW_OBSTRUCTION_READ", Json.obj("id" -> obstruction)))
    // A soil installation has no inst_cavites row, so reading it as a cavity gives 404.
    assertEquals(404, error("INSTALLATION_CAVITY_READ", Json.obj("id" -> soil)))
  }

  @Test def unknownIds(): Unit = {
    Seq("INDUSTRIAL_SITE", "CAVITY", "POLLUTED_SOIL", "FLOW_OBSTRUCTION").foreach(k =>
      assertEquals(404, error(s"INSTALLATION_${k}_READ", Json.obj("id" -> -1))))
    assertEquals(0, (Service.call("INSTALLATION_INDUSTRIAL_SITE_UPDATE", Json.obj("id" -> -1)) \ "update").as[Int])
  }

  @Test def invalidMessages(): Unit = {
    // Each message has either a wrongly typed field or a missing required one: name is a number,
    // the update lacks id, the table lacks user, and the cavity read lacks id.
    assertEquals(400, error("INSTALLATION_INDUSTRIAL_SITE_CREATE", Json.obj("name" -> 3)))
    assertEquals(400, error("INSTALLATION_INDUSTRIAL_SITE_UPDATE", Json.obj("name" -> "no id")))
    assertEquals(400, error("INSTALLATION_INDUSTRIAL_SITE_TABLE", Json.obj("city" -> "no user")))
    assertEquals(400, error("INSTALLATION_CAVITY_READ", Json.obj()))
  }
}
