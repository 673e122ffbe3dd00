// Stand-in for the maker's RabbitMQ library: the client side of RPC (direct reply-to) and topic publishing.
package fr.aquasys.rabbitmq.api

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import com.rabbitmq.client.{AMQP, BuiltinExchangeType, DeliverCallback}
import play.api.libs.json.{Json, Reads}

import scala.concurrent.{Future, Promise}
import scala.concurrent.ExecutionContext.Implicits.global

trait Producer {
  def sendRPC[T: Reads](routingKey: String, message: String): Future[T] =
    Producer.call(routingKey, message).map(reply => Json.parse(reply).as[T])

  def sendTopic(routingKey: String, message: String): Unit = Producer.synchronized {
    Producer.channel.basicPublish(RoutingStore.TOPIC_EXCHANGE, routingKey, null, message.getBytes("UTF-8"))
  }
}

object Producer {
  private val replyTo = "amq.rabbitmq.reply-to"
  private val pending = new ConcurrentHashMap[String, Promise[String]]()

  private lazy val channel = {
    val channel = Rabbit.channel()
    channel.exchangeDeclare(RoutingStore.RPC_EXCHANGE, BuiltinExchangeType.DIRECT)
    channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, BuiltinExchangeType.TOPIC)
    channel.basicConsume(replyTo, true, new DeliverCallback {
      def handle(tag: String, delivery: com.rabbitmq.client.Delivery): Unit =
        Option(pending.remove(delivery.getProperties.getCorrelationId))
          .foreach(_.success(new String(delivery.getBody, "UTF-8")))
    }, (_: String) => ())
    // A key that no queue is bound to comes back: fail its call at once instead of waiting
    channel.addReturnListener(r => Option(pending.remove(r.getProperties.getCorrelationId))
      .foreach(_.failure(new NoSuchElementException("No queue bound to routing key " + r.getRoutingKey))))
    channel
  }

  def call(routingKey: String, message: String): Future[String] = {
    val correlationId = UUID.randomUUID().toString
    val promise = Promise[String]()
    pending.put(correlationId, promise)
    val props = new AMQP.BasicProperties.Builder().correlationId(correlationId).replyTo(replyTo).build()
    synchronized(channel.basicPublish(RoutingStore.RPC_EXCHANGE, routingKey, true, props, message.getBytes("UTF-8")))
    promise.future
  }
}
