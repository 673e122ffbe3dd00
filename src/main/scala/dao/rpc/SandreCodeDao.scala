/*
 * Fetches every Sandre code through a blocking RabbitMQ RPC, shared as one singleton instance.
 */
package dao.rpc

import javax.inject._

import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class SandreCodeDao @Inject() extends Producer {

  /**
   * The request body is an empty JSON object; Await.result throws after two minutes without reply.
   */
  def getAll: Seq[SandreCode] = Await.result(
    sendRPC[Seq[SandreCode]](StationRouting.SANDRE_CODE_ALL_READ, Json.obj().toString()), 2.minutes)
}
