/*
 * Calls INSTALLATION_TEST_RABBITMQ in RPC and TOPIC modes and checks its error replies. The topic
 * queue is bound before the TOPIC call so that the published log.info messages land in it. The
 * sleep gives them time to arrive, and the queue is then drained until empty, expecting three
 * messages for "nombre" 3.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class TestRabbitTest {

  @Test def rpcCallsTheStandInAndTopicPublishesLogs(): Unit = {
    Service.db(implicit c => SQL"insert into intervenants (nom) values ('test contributor')".executeUpdate())
    assertEquals("()", Service.send("INSTALLATION_TEST_RABBITMQ", """{"test":"RPC","nombre":2}"""))
    val logs = Service.topicQueue("log.info")
    assertEquals("logs", Service.send("INSTALLATION_TEST_RABBITMQ", """{"test":"TOPIC","nombre":3}"""))
    Thread.sleep(500)
    val received = Iterator.continually(logs()).takeWhile(_.isDefined).flatten.toSeq
    assertEquals(3, received.size)
    assertEquals("test rabbitMQ", (Json.parse(received.head) \ "message").as[String])
  }

  @Test def errorReplies(): Unit = {
    assertEquals(400, Service.error(Service.call("INSTALLATION_TEST_RABBITMQ", Json.obj("test" -> "RPC"))))
    assertEquals(400, Service.error(Json.parse(Service.send("INSTALLATION_TEST_RABBITMQ", "not json"))))
  }
}
