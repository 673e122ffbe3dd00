/*
 * JUnit tests that send installation analysis and event messages through Service.call and check
 * the JSON replies and database rows. Each test builds its own installation with a Service.unique
 * id and finds its data by that id. One check calls InstallationEventController directly from
 * several threads.
 */
import anorm._
import java.util.concurrent.Executors

import controllers.InstallationEventController
import controllers.InstallationEventController.MAIL_SEND
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

class AnalysisAndEventTest {
  /**
   * Reads a JSON array and returns the Int under field for each element, in array order.
   */
  private def codes(v: JsValue, field: String) = v.as[Seq[JsValue]].map(e => (e \ field).as[Int])

  private def installation(): Int = {
    val id = Service.unique
    // typeinstallation is set to the id as well, so a read by installation type finds this test's
    // analyses.
    Service.db(implicit c => SQL"insert into aep_installations (codeinstallation, identifiant, typeinstallation, nom) values ($id, ${"I" + id}, $id, 'n')".executeUpdate())
    id
  }

  @Test def analyses(): Unit = {
    val id = installation()
    // The siret is the id as text, which lets the conventions read below pick out this site's
    // entries.
    Service.db(implicit c => SQL"insert into inst_sites_indus (codeinstallation, siret) values ($id, ${id.toString})".executeUpdate())
    val analysis = Json.obj("user" -> "u", "analysis" -> Seq(
      Json.obj("code" -> id, "analysisDate" -> "2024-01-15T10:00:00Z", "result" -> 1.5),
      Json.obj("code" -> id, "analysisDate" -> "2024-02-15T10:00:00Z", "result" -> 2.5)))
    assertEquals(2, (Service.call("INSTALLATION_ANALYSIS_CREATE", analysis) \ "insert").as[Int])
    assertEquals(2, Service.call("INSTALLATION_ANALYSIS_READ", Json.obj("id" -> id)).as[Seq[JsValue]].size)
    assertEquals(Seq(id, id), codes(Service.call("INSTALLATION_ANALYSIS_READ_BY_IDS", Json.obj("user" -> "u", "installationIds" -> Seq(id))), "code"))
    // Reads analyses for the installation type, adding startDate and endDate only when they are
    // given, and returns the results sorted.
    def byType(dates: (String, String)*) =
      Service.call("INSTALLATION_ANALYSIS_TYPE_READ", Json.obj("installationType" -> id) ++ Json.toJsObject(dates.toMap))
        .as[Seq[JsValue]].map(a => (a \ "result").as[Double]).sorted
    assertEquals(Seq(1.5, 2.5), byType())
    // The start bound lies between the two analyses, so only the later one, 2.5, is kept.
    assertEquals(Seq(2.5), byType("startDate" -> "2024-02-01T00:00:00Z"))
    assertEquals(Seq(1.5), byType("endDate" -> "2024-02-01T00:00:00Z"))
    // Both bounds equal the first analysis's own instant and it is still returned, so the bounds
    // are inclusive.
    assertEquals(Seq(1.5), byType("startDate" -> "2024-01-15T10:00:00Z", "endDate" -> "2024-01-15T10:00:00Z"))
    val conventions = Service.call("INSTALLATION_CONVENTIONS_ALL_READ", Json.obj()).as[Seq[JsValue]]
    // Two entries with this siret are expected, one for each analysis created.
    assertEquals(2, conventions.count(c => (c \ "siret").asOpt[String].contains(id.toString)))
  }

  /**
   * Creates an event with comment broken, optionally inside a campaign, and returns the event
   * number given as id in the reply.
   */
  private def create(id: Int, campaign: Option[Int] = None): Int =
    (Service.call("INSTALLATION_EVENT_CREATE", Json.obj("code" -> id, "comment" -> "broken", "campaignCode" -> campaign)) \ "id").as[Int]

  @Test def eventsReadUpdateDelete(): Unit = {
    val id = installation()
    val number = create(id)
    val ids = Json.obj("id" -> id, "eventId" -> number)
    assertEquals(Seq(number), codes(Service.call("INSTALLATION_EVENT_ALL_READ", Json.obj("id" -> id)), "number"))
    assertTrue(Service.call("INSTALLATION_EVENTS_ALL_READ", Json.obj()).as[Seq[JsValue]]
      .exists(e => (e \ "number").as[Int] == number && (e \ "installationCode").as[String] == "I" + id))
    val update = Json.obj("user" -> "bob", "event" -> Json.obj("code" -> id, "number" -> number, "comment" -> "fixed"))
    assertEquals(1, (Service.call("INSTALLATION_EVENT_UPDATE", update) \ "update").as[Int])
    val read = Service.call("INSTALLATION_EVENT_READ", ids)
    // The update records the message's user as updateLogin.
    assertEquals(("fixed", "bob"), ((read \ "comment").as[String], (read \ "updateLogin").as[String]))
    assertEquals(1, (Service.call("INSTALLATION_EVENT_DELETE", ids) \ "delete").as[Int])
    assertEquals(404, Service.error(Service.call("INSTALLATION_EVENT_READ", ids)))
    // creates handled at once, as by two running services, each get their own number
    val controller = Service.app.injector.instanceOf[InstallationEventController]
    // The pool has eight threads, so all eight inserts can be in flight at once.
    implicit val pool: ExecutionContext = ExecutionContext.fromExecutor(Executors.newFixedThreadPool(8))
    val replies = Await.result(Future.sequence(Seq.fill(8)(Future(controller.insertInstallationEvent(Json.obj("code" -> id))))), 1.minute)
    // Eight distinct ids mean that no two concurrent inserts received the same number.
    assertEquals(8, replies.map(r => (Json.parse(r) \ "id").as[Int]).distinct.size)
  }

  @Test def campaignEventsOnlyForAdminUpdaterOrIntervenant(): Unit = {
    val (id, campaign, u) = (installation(), Service.unique, Service.unique)
    Service.db { implicit c =>
      // Four users: a is admin; m is stored as the campaign's second column; i has u in the third
      // column, like the campaign; x has u + 1, which matches nothing, so x sees no event.
      SQL"insert into utilisateurs values (${"a" + u}, '1', null), (${"m" + u}, '0', null), (${"i" + u}, '0', $u), (${"x" + u}, '0', ${u + 1})".executeUpdate()
      SQL"insert into campagnes values ($campaign, ${"m" + u}, ${u.toString})".executeUpdate()
      SQL"insert into campagnes_sites values ($campaign, $id)".executeUpdate()
    }
    val number = create(id, Some(campaign))
    def events(user: String) = codes(Service.call("INSTALLATION_EVENT_BY_CAMPAIGN_ALL_READ", Json.obj("id" -> campaign, "user" -> (user + u))), "number")
    Seq("a", "m", "i").foreach(user => assertEquals(Seq(number), events(user)))
    assertEquals(Nil, events("x"))
  }

  @Test def sendByMail(): Unit = {
    val id = installation()
    val number = create(id)
    // The queue is opened before the call so that the mail message the call sends is captured.
    val mails = Service.topicQueue(MAIL_SEND)
    val sent = Service.call("INSTALLATION_EVENT_SEND_BY_MAIL", Json.obj("eventId" -> number, "stationId" -> id, "email" -> "a@b.c"))
    assertEquals(1, (sent \ "sent").as[Int])
    // Gives the message time to reach the queue before it is read.
    Thread.sleep(500)
    val mail = Json.parse(mails().get)
    assertEquals("a@b.c", (mail \ "email").as[String])
    assertTrue((mail \ "message").as[String].contains("broken"))
    // number + 1 is an event not created here, so sending it gives 404.
    assertEquals(404, Service.error(Service.call("INSTALLATION_EVENT_SEND_BY_MAIL", Json.obj("eventId" -> (number + 1), "stationId" -> id, "email" -> "a"))))
  }

  @Test def invalidMessagesGetErrorReply(): Unit = {
    // Messages that lack a required field or hold a wrong type get 400: here the update lacks
    // event, and below installationType is a string.
    assertEquals(400, Service.error(Service.call("INSTALLATION_EVENT_UPDATE", Json.obj("user" -> "u"))))
    assertEquals(400, Service.error(Service.call("INSTALLATION_ANALYSIS_TYPE_READ", Json.obj("installationType" -> "x"))))
  }
}
