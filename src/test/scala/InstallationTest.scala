/*
 * JUnit tests of the general installation messages: reads filtered by user rights, the other list
 * and link reads, the write messages, and invalid input. JUnit builds a new instance for each test
 * method, so u is fresh in each test and makes every code, name and login below unique.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class InstallationTest {
  val u: Int = Service.unique
  def call(key: String, json: JsValue): JsValue = Service.call(key, json)
  def ids(v: JsValue): Seq[Int] = v.as[Seq[JsObject]].map(o => (o \ "id").as[Int])
  /**
   * x and y default to 1.0 and 2.0; fields given by the caller are added afterwards and override
   * them.
   */
  def create(fields: (String, Json.JsValueWrapper)*): Int =
    (call("INSTALLATION_CREATE", Json.obj("x" -> 1.0, "y" -> 2.0) ++ Json.obj(fields: _*)) \ "id").as[Int]
  def sql(s: SimpleSql[Row]): Int = Service.db(implicit c => s.executeUpdate())
  /**
   * A contributor link entry with the given contributor id and contributorType.
   */
  def contributor(id: Int, kind: Int) = Json.obj("idStation" -> 0, "idContributor" -> id, "contributorType" -> kind)

  @Test def readsFollowUserRights(): Unit = {
    // a links contributor u with type 0 and contributor u + 1 with type 4, while b has no link.
    val a = create("code" -> s"A$u", "link_contributors" -> Seq(contributor(u, 0), contributor(u + 1, 4)))
    val b = create("name" -> s"B$u")
    // usr's third column is u, the contributor linked to a, and adm is admin.
    sql(SQL"insert into utilisateurs values (${"adm" + u}, '1', null), (${"usr" + u}, '0', $u)")
    def read(user: String): Seq[Seq[Int]] = Seq(
      ids(call("INSTALLATION_ALL_READ", Json.obj("user" -> user))),
      ids(call("STATION_INSTALLATION_BY_IDS_READ", Json.obj("user" -> user, "installationIds" -> Seq(a, b)))),
      ids(call("STATION_INSTALLATION_GEO_OUTPUT", Json.obj("user" -> user))),
      (call("INSTALLATION_TABLE", Json.obj("user" -> user)) \ "data").as[Seq[JsArray]].map(_(0).as[Int]))
        .map(_.filter(Seq(a, b).contains).sorted)
    assertEquals(Seq.fill(4)(Seq(a, b)), read("adm" + u))
    assertEquals(Seq.fill(4)(Seq(a)), read("usr" + u))
    assertEquals(Seq.fill(4)(Seq()), read("nob" + u))
    val all = call("INSTALLATION_ALL_READ", Json.obj("user" -> ("adm" + u))).as[Seq[JsObject]].find(o => (o \ "id").as[Int] == a).get
    // Contributor type 0 shows up as administrator and type 4 as operator.
    assertEquals((u, u + 1), ((all \ "administrator").as[Int], (all \ "operator").as[Int]))
    def one(id: Int, user: String) = call("INSTALLATION_READ", Json.obj("id" -> id, "user" -> user))
    assertEquals(s"A$u", (one(a, "usr" + u) \ "code").as[String])
    // usr cannot read b and nob cannot read a, so both reads give 404.
    assertEquals(Seq(404, 404), Seq(one(b, "usr" + u), one(a, "nob" + u)).map(Service.error))
  }

  @Test def otherReads(): Unit = {
    val a = create("code" -> s"C$u", "name" -> s"Near $u", "townCode" -> s"T$u")
    val b = create("name" -> s"Far $u", "townCode" -> s"T$u", "link_contributors" -> Seq(contributor(u, 2)))
    sql(SQL"insert into stub_exploitation_installations values ($u, $b)")
    sql(SQL"insert into stub_records values ('aac', $u, ${Json.obj("n" -> u).toString}::jsonb)")
    // Links station code C$u, which is a's code, to P$u; b has no link and gets 404 below.
    sql(SQL"insert into lien_stations values (${s"C$u"}, 7, ${s"P$u"}, 1)")
    sql(SQL"insert into utilisateurs values (${"adm" + u}, '1', null)")
    val adm = Json.obj("user" -> ("adm" + u))
    assertTrue(ids(call("INSTALLATION_ALL_READ", adm ++ Json.obj("queryParams" -> Json.obj("lightMode" -> true)))).contains(a))
    // containsSlice requires a and b to be next to each other, in that order.
    assertTrue(ids(call("INSTALLATION_LIST_SPECIFIC", adm)).containsSlice(Seq(a, b)))
    assertTrue(ids(call("INSTALLATION_ALL_READ_GEO", adm)).contains(b))
    assertTrue(call("INSTALLATION_ALL_READ_BSS_CODE", adm).as[Seq[JsObject]].contains(Json.obj("id" -> a, "code" -> s"C$u")))
    assertEquals(Seq(b), ids(call("INSTALLATION_EXPLOITATION_READ_GEO", Json.obj("id" -> u))))
    assertTrue(call("INSTALLATION_AAC_ALL_READ", adm).as[Seq[JsObject]].contains(Json.obj("n" -> u)))
    assertTrue(call("INSTALLATION_CONTRIBUTOR_LINK_ALL_READ", adm).as[Seq[JsObject]].exists(o => (o \ "idStation").as[Int] == b))
    assertEquals(s"P$u", (call("INSTALLATION_ASSOCIATED_SITE_ALL_READ", Json.obj("id" -> a)) \ 0 \ "linkedCode").as[String])
    assertEquals(404, Service.error(call("INSTALLATION_ASSOCIATED_SITE_ALL_READ", Json.obj("id" -> b))))
    // The type update takes a JSON array and replies with the count under update.
    assertEquals(Json.obj("update" -> 1), call("INSTALLATION_TYPES_UPDATE", Json.arr(Json.obj("code" -> u, "label" -> "t"))))
    assertTrue(call("INSTALLATION_TYPE_ALL_READ", adm).as[Seq[JsObject]].contains(Json.obj("code" -> u, "label" -> "t")))
    val table = call("INSTALLATION_TABLE", adm ++ Json.obj("city" -> s"T$u", "searchValue" -> "near"))
    // Filtering by town T$u keeps a and b, and the search value near then leaves only a.
    assertEquals((1, a), ((table \ "count").as[Int], (table \ "data" \ 0 \ 0).as[Int]))
  }

  @Test def writes(): Unit = {
    // a starts as type 0 with a borehole record; changing its type to 1 below removes that record.
    val a = create("code" -> s"W$u", "installationType" -> 0)
    val b = create("name" -> "merged", "link_contributors" -> Seq(contributor(u, 1)))
    sql(SQL"insert into stub_records values ('borehole', $a, ${Json.obj("idStation" -> a).toString}::jsonb)")
    // Each installation gets one event and b gets one analysis, so the merge can be checked for
    // moving them to a.
    sql(SQL"insert into evenements_installations (codeinstallation, numero) values ($a, 1), ($b, 1)")
    sql(SQL"insert into inst_analyses (codeinstallation) values ($b)")
    // Creating another installation with a's code gives 409.
    assertEquals(409, Service.error(call("INSTALLATION_CREATE", Json.obj("code" -> s"W$u"))))
    val update = Json.obj("id" -> a, "code" -> s"W$u", "installationType" -> 1)
    assertEquals(1, (call("INSTALLATION_UPDATE", update) \ "update").as[Int])
    def count(s: SimpleSql[Row]) = Service.db(implicit c => s.as(SqlParser.scalar[Int].single))
    assertEquals(0, count(SQL"select count(*) from stub_records where kind = 'borehole' and id = $a"))
    val links = Json.obj("idStation" -> a, "link_geo" -> Seq(Json.obj("idStation" -> a, "parcel" -> "P")))
    assertEquals(1, (call("INSTALLATION_LINKS_UPDATE", Json.obj("user" -> "u", "links" -> links)) \ "update").as[Int])
    // -u matches no installation, so both updates give 404.
    assertEquals(Seq(404, 404), Seq(call("INSTALLATION_UPDATE", update ++ Json.obj("id" -> -u)),
      call("INSTALLATION_LINKS_UPDATE", Json.obj("user" -> "u", "links" -> Json.obj("idStation" -> -u)))).map(Service.error))
    Seq("INSTALLATION_CONTACT_UPDATE" -> Json.obj("contactCode" -> u),
      "INSTALLATION_LOCALISATION_UPDATE" -> Json.obj("x" -> 5, "y" -> 6, "projection" -> 2),
      "INSTALLATION_BSS_UPDATE" -> Json.obj("code" -> s"W$u", "newCode" -> s"N$u"))
      .foreach { case (key, json) => assertEquals(1, (call(key, json ++ Json.obj("id" -> a, "user" -> "u")) \ "update").as[Int]) }
    // Merges b into a, and any positive update count is accepted.
    assertTrue((call("INSTALLATION_MERGE", Json.obj("id" -> a, "mergedId" -> b, "user" -> "u")) \ "update").as[Int] > 0)
    sql(SQL"insert into utilisateurs values (${"adm" + u}, '1', null)")
    val read = call("INSTALLATION_READ", Json.obj("id" -> a, "user" -> ("adm" + u)))
    assertEquals((s"N$u", 5.0, u, 1), ((read \ "code").as[String], (read \ "x").as[Double], (read \ "contactCode").as[Int],
      (read \ "installationType").as[Int]))
    assertEquals(("P", u), ((read \ "link_geo" \ 0 \ "parcel").as[String],
      (read \ "link_contributors" \ 0 \ "idContributor").as[Int]))
    assertEquals(Seq(2, 1), Seq(SQL"select count(*) from evenements_installations where codeinstallation = $a",
      SQL"select count(*) from inst_analyses where codeinstallation = $a").map(count))
    // b reads as 404 once it has been merged into a.
    assertEquals(404, Service.error(call("INSTALLATION_READ", Json.obj("id" -> b, "user" -> ("adm" + u)))))
    assertEquals(1, (call("INSTALLATION_DELETE", Json.obj("id" -> a)) \ "delete").as[Int])
    assertEquals(404, Service.error(call("INSTALLATION_READ", Json.obj("id" -> a, "user" -> ("adm" + u)))))
  }

  @Test def invalidMessagesGetErrors(): Unit =
    // A read without user, a create with a number as name and a table request without user each
    // get 400.
    assertEquals(Seq(400, 400, 400), Seq(call("INSTALLATION_ALL_READ", Json.obj()),
      call("INSTALLATION_CREATE", Json.obj("name" -> 1)), call("INSTALLATION_TABLE", Json.obj("city" -> "x"))).map(Service.error))
}
