/*
 * Shared string constants; the last three hold values identical to their own names.
 */
package constants

object StationTypeConstants {
  val TYPE_STATION_INSTALLATION = "installation"
  val ALL = "ALL"
  val FORBIDEN = "FORBIDEN"
  val SOME = "SOME"
}
