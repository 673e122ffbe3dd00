/*
 * Parses a JSON command with a string "test" and an integer "nombre", then repeats RabbitMQ calls
 * through RPCDao. "RPC" makes nombre contributor requests, "TOPIC" publishes nombre log entries
 * and returns "logs", and any other value returns an empty string.
 */
package controllers.testRabbit

import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, JsValue, Reads}
import fr.aquasys.rabbitmq.util.ErrorUtil

class TestController @Inject() (logUtil: LogUtil, RPCDao: RPCDao){

  val testReads: Reads[(String, Int)] = (
    (JsPath \ "test").read[String] and
      (JsPath \ "nombre").read[Int]
    ).tupled

  def testRabbit(message: JsValue): String = {
    // When nombre is 0 or negative, the range 1 to nombre is empty, so no message is sent.
    message.validate[(String, Int)](testReads).fold(
      valid = { case (test,nombre) => {
        test match {
          // The results of the requests are not kept; the returned text is the Unit from foreach
          // turned into a string, "()".
          case "RPC" => {
            (1 to nombre).foreach(i =>
              RPCDao.getAll
            ).toString
          }
          case "TOPIC" => {
            (1 to nombre).foreach(i =>
              RPCDao.sendLog
            )
            "logs"
          }
          case _ => ""
        }
      }},
      invalid = errors => ErrorUtil.getJsonError(logUtil, "Can't get industrial site id, " + errors, 400)
    )
  }
}
