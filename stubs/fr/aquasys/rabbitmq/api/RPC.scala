// Stand-in for the maker's RabbitMQ library: the server side of RPC. A class that extends RPC starts
// consuming its queue when it is built.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, BuiltinExchangeType, DeliverCallback, Delivery}
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import play.api.libs.json.{JsValue, Json}

import scala.util.{Failure, Success, Try}

trait RPC {
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  private val (queue, exchange, routes) = initRPC()
  private val handlers: Map[String, JsValue => String] = routes.map(route => route._2 -> route._1).toMap

  private val channel = {
    val channel = Rabbit.channel()
    channel.exchangeDeclare(exchange, BuiltinExchangeType.DIRECT)
    channel.queueDeclare(queue, false, false, false, null)
    handlers.keys.foreach(key => channel.queueBind(queue, exchange, key))
    channel.basicConsume(queue, true, new DeliverCallback {
      def handle(tag: String, delivery: Delivery): Unit = reply(delivery)
    }, (_: String) => ())
    channel
  }

  private def reply(delivery: Delivery): Unit = {
    val key = delivery.getEnvelope.getRoutingKey
    val answer = Try(Json.parse(new String(delivery.getBody, "UTF-8"))) match {
      case Failure(e) => error(key, "Message is not JSON: " + e.getMessage, 400)
      case Success(json) => handlers.get(key) match {
        case None => error(key, "Unknown routing key", 404)
        case Some(handler) => Try(handler(json)).recover { case e => error(key, e.toString, 500) }.get
      }
    }
    val props = delivery.getProperties
    if (props.getReplyTo != null) channel.synchronized {
      channel.basicPublish("", props.getReplyTo,
        new AMQP.BasicProperties.Builder().correlationId(props.getCorrelationId).build(), answer.getBytes("UTF-8"))
    }
  }

  private def error(key: String, message: String, status: Int): String =
    ErrorUtil.getJsonError(new LogUtil, s"RPC $key: $message", status)
}
