/*
 * Exercises the installation sub-record messages end to end through Service.call, building each
 * routing key from an installation kind, as in INSTALLATION_<kind>_UPDATE, _READ and
 * _LINKS_UPDATE. Tests that write take a fresh station id from Service.unique, so rows left by
 * earlier runs never match. Replies are compared as whole JSON objects, and failures are checked
 * through the numeric status that Service.error takes from the reply's "error" field.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsObject, JsValue, Json}

class SubRecordTest {
  val kinds = Seq("BOREHOLE", "CAPTURE", "LIFTING", "PUMPING", "STEP", "TANK")

  /**
   * The message puts the fields under "data" with idStation added, plus a "user", so the caller
   * passes only the record's own fields.
   */
  def update(key: String, id: Int, fields: JsObject) =
    Service.call(s"INSTALLATION_${key}_UPDATE", Json.obj("user" -> "u", "data" -> (fields + ("idStation" -> Json.toJson(id)))))

  def read(key: String, id: Int) = Service.call(s"INSTALLATION_${key}_READ", Json.obj("id" -> id))

  /**
   * Both updates reply update 1, even the first one for a never-seen id. The read after the second
   * update lacks "old", so an update replaces the whole stored record rather than merging into it.
   * A links update then adds link_pumps to what the read returns. TREATMENTS is left out of that
   * links step.
   */
  @Test def updateReadLinksRead(): Unit = (kinds :+ "TREATMENTS").foreach { kind =>
    val id = Service.unique
    val updated = Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0)
    assertEquals(updated, update(kind, id, Json.obj("name" -> "first", "old" -> true)))
    assertEquals(updated, update(kind, id, Json.obj("name" -> kind, "depth" -> Json.obj("m" -> 4))))
    assertEquals(Json.obj("idStation" -> id, "name" -> kind, "depth" -> Json.obj("m" -> 4)), read(kind, id))
    if (kind != "TREATMENTS") {
      val links = Json.obj("user" -> "u", "links" -> Json.obj("idStation" -> id, "link_pumps" -> Seq(Json.obj("n" -> 1))))
      assertEquals(updated, Service.call(s"INSTALLATION_${kind}_LINKS_UPDATE", links))
      assertEquals(Json.obj("idStation" -> id, "name" -> kind, "depth" -> Json.obj("m" -> 4),
        "link_pumps" -> Seq(Json.obj("n" -> 1))), read(kind, id))
    }
  }

  /**
   * The id is new and never written, so both the read and the links update must answer 404 for
   * every kind.
   */
  @Test def unknownStationsGet404(): Unit = kinds.foreach { kind =>
    val id = Service.unique
    assertEquals(404, Service.error(read(kind, id)))
    val links = Json.obj("user" -> "u", "links" -> Json.obj("idStation" -> id))
    assertEquals(404, Service.error(Service.call(s"INSTALLATION_${kind}_LINKS_UPDATE", links)))
  }

  /**
   * Neither message carries a "user", and each must get the 400 error reply.
   */
  @Test def invalidMessagesGetTheErrorReply(): Unit = {
    assertEquals(400, Service.error(Service.call("INSTALLATION_PUMPING_UPDATE", Json.obj("data" -> Json.obj("idStation" -> 1)))))
    assertEquals(400, Service.error(Service.call("INSTALLATION_BOREHOLE_TABLE", Json.obj("searchValue" -> "x"))))
  }

  @Test def agriculturalTanks(): Unit = {
    val name = s"tank ${Service.unique}"
    val id = (Service.call("INSTALLATION_AGRI_TANK_CREATE", Json.obj("tank" -> Json.obj("name" -> name))) \ "id").as[Int]
    val all = Service.call("INSTALLATION_AGRI_TANKS_ALL_READ", Json.obj()).as[Seq[JsObject]]
    // Filtering on the unique name leaves one object, which must hold only id and name.
    assertEquals(Seq(Json.obj("id" -> id, "name" -> name)), all.filter(t => (t \ "name").as[String] == name))
  }

  @Test def boreholeTableSearchesBoreholes(): Unit = {
    val tag = s"bh${Service.unique}"
    // The user row is an admin. "other" has installation type 1, while "hidden" and "well" have
    // type 0, so only the last two can match a borehole search.
    val id = Service.db { implicit c =>
      SQL"insert into utilisateurs (login, isadmin) values ($tag, '1')".executeUpdate()
      SQL"insert into aep_installations (nom, typeinstallation) values (${tag + " other"}, 1)".executeUpdate()
      SQL"insert into aep_installations (nom, typeinstallation) values (${tag + " hidden"}, 0)".executeUpdate()
      SQL"insert into aep_installations (nom, typeinstallation) values (${tag + " well"}, 0) returning codeinstallation"
        .as(SqlParser.scalar[Int].single)
    }
    // The search text is in upper case and still finds the single "well" row. Each data row is an
    // array whose first element is the installation id.
    val table = Service.call("INSTALLATION_BOREHOLE_TABLE", Json.obj("user" -> tag, "searchValue" -> s"$tag WELL"))
    assertEquals(1, (table \ "count").as[Int])
    assertEquals(Seq(id), (table \ "data").as[Seq[Seq[JsValue]]].map(_.head.as[Int]))
    // Searching on the tag alone counts both type-0 rows, but previewSize 1 returns only one of
    // them: count is the total, data the page.
    val preview = Service.call("INSTALLATION_BOREHOLE_TABLE", Json.obj("user" -> tag, "searchValue" -> tag, "previewSize" -> 1))
    assertEquals((2, 1), ((preview \ "count").as[Int], (preview \ "data").as[Seq[JsValue]].size))
  }
}
