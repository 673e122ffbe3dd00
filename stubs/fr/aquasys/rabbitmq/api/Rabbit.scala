// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq): the shared connection, built on amqp-client.
package fr.aquasys.rabbitmq.api

import java.util.concurrent.Executors

import com.rabbitmq.client.{Channel, Connection, ConnectionFactory}
import com.typesafe.config.ConfigFactory

object RoutingStore {
  val RPC_EXCHANGE = "RPC_EXCHANGE"
  val TOPIC_EXCHANGE = "TOPIC_EXCHANGE"
}

/** One connection a JVM, set from the `rabbitmq.*` settings (conf/application.conf, environment overrides). */
object Rabbit {
  lazy val connection: Connection = {
    val config = ConfigFactory.load()
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("rabbitmq.host"))
    factory.setPort(config.getInt("rabbitmq.port"))
    factory.setUsername(config.getString("rabbitmq.user"))
    factory.setPassword(config.getString("rabbitmq.password"))
    factory.setVirtualHost(config.getString("rabbitmq.vhost"))
    factory.newConnection(Executors.newCachedThreadPool())
  }

  def channel(): Channel = connection.createChannel()
}
