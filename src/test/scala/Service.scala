import java.sql.Connection

import com.rabbitmq.client.GetResponse
import fr.aquasys.rabbitmq.api.{Producer, Rabbit, RoutingStore}
import play.api.db.Database
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.{JsValue, Json}
import play.api.{Application, Play}
import standin.StandInServer

import scala.concurrent.Await
import scala.concurrent.duration._

/** Starts the program once as the start does (schema, stand-in, Play application) and calls it over RabbitMQ. */
object Service {
  lazy val app: Application = {
    StandInServer.start()
    val application = new GuiceApplicationBuilder().build()
    Play.start(application)
    application
  }

  /** Sends a body under a routing key and gives the reply's text. */
  def send(routingKey: String, body: String): String = {
    app
    Await.result(Producer.call(routingKey, body), 1.minute)
  }

  def call(routingKey: String, message: JsValue): JsValue = Json.parse(send(routingKey, message.toString))

  /** The status of an error reply. */
  def error(reply: JsValue): Int = (reply \ "error").as[Int]

  /** Runs a test's own SQL, to make its rows. */
  def db[T](block: Connection => T): T = app.injector.instanceOf[Database].withConnection(block)

  /** A number no other test run has used. */
  def unique: Int = (System.nanoTime() / 1000 % 1000000000).toInt

  /** A queue bound to the topic exchange under a key, to read what is published. */
  def topicQueue(routingKey: String): () => Option[String] = {
    val channel = Rabbit.channel()
    channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic")
    val queue = channel.queueDeclare().getQueue
    channel.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, routingKey)
    () => Option(channel.basicGet(queue, true)).map((r: GetResponse) => new String(r.getBody, "UTF-8"))
  }
}
