/*
 * Asks the user service over RabbitMQ RPC which stations of one type a login may access, blocking
 * the caller.
 */
package dao.rpc

import javax.inject._

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.UserRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

class UserDao @Inject() extends Producer {

  /**
   * Sends login and stationType as a JSON object; Await.result rethrows a failed reply or times
   * out after two minutes.
   */
  def getAvailableStation(login: String, stationType: String): Seq[String] = Await.result(
    sendRPC[Seq[String]](UserRouting.USER_SITE_AVAILABLE, Json.obj(
      "login" -> login,
      "stationType" -> stationType
    ).toString()), 2.minutes)
}
