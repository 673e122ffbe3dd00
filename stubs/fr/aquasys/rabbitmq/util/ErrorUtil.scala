// Stand-in for the maker's RabbitMQ library: the error reply of a handler.
package fr.aquasys.rabbitmq.util

import play.api.libs.json.Json

object ErrorUtil {
  def getJsonError(logUtil: LogUtil, message: String, status: Int = 400): String = {
    logUtil.error(message)
    Json.obj("error" -> status, "message" -> message).toString()
  }
}
