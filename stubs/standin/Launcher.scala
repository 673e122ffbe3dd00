// The start of the program: applies the schema, starts the stand-in of the maker's servers, then the
// service through Play's ProdServerStart.
package standin

object Launcher {
  def main(args: Array[String]): Unit = {
    StandInServer.start()
    play.core.server.ProdServerStart.main(args)
  }
}
