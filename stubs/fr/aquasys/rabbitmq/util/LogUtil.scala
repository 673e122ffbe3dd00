// Stand-in for the maker's RabbitMQ library: its logger, here Play's.
package fr.aquasys.rabbitmq.util

import play.api.Logger

class LogUtil {
  def error(message: String): Unit = Logger.error(message)
}
