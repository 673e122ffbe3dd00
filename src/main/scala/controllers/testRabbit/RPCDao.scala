/*
 * Sends RabbitMQ messages through the inherited Producer. getAll makes a blocking RPC request for
 * all contributors, typed as ContributorInput values. sendLog publishes one fixed log entry on a
 * topic.
 */
package controllers.testRabbit

import java.util.concurrent.TimeUnit

import fr.aquasys.rabbitmq.api.constant.ReferencialRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.Json
import fr.aquasys.rabbitmq.api.Producer

import scala.concurrent.Await
import scala.concurrent.duration.Duration

@Singleton
class RPCDao @Inject() () extends Producer{

  def getAll(): Seq[ContributorInput] = {
    try {
      // Blocks the calling thread for up to two minutes waiting for the reply, and sends an empty
      // JSON object as the request body.
      Await.result(sendRPC[Seq[ContributorInput]](ReferencialRouting.CONTRIBUTOR_ALL_READ, "{}"), Duration(2, TimeUnit.MINUTES))
    } catch {
      // A timeout is printed to stdout and then rethrown, so the caller still receives the
      // TimeoutException.
      case e: java.util.concurrent.TimeoutException => {
        println(e.getMessage())
        println(e.getStackTrace)
        throw e
      }
    }

  }

  /**
   * Publishes a JSON object of fixed literal strings on the "log.info" topic and returns nothing.
   */
  def sendLog() {
    sendTopic("log.info", Json.obj(
      "date"     -> "date",
      "version"  -> "version",
      "user"     -> "user",
      "service"  -> "service",
      "class"    -> "classe",
      "message"  -> "test rabbitMQ",
      "function" -> "function"
    ).toString())
  }
}
