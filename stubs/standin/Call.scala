// The README's example: sends one routing key with a JSON body to the running service and prints the reply.
package standin

import fr.aquasys.rabbitmq.api.Producer

import scala.concurrent.Await
import scala.concurrent.duration._

object Call {
  def main(args: Array[String]): Unit = {
    try println(Await.result(Producer.call(args(0), if (args.length > 1) args(1) else "{}"), 2.minutes))
    finally sys.exit(0)
  }
}
