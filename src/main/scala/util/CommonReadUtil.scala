/*
 * Holds shared JSON readers for single request fields, and reduces a list of station permissions
 * to a forbidden, all or some marker.
 */
package util

import constants.StationTypeConstants
import play.api.libs.json._
import play.api.libs.functional.syntax._

object CommonReadUtil {
  val userReads: Reads[String] = (
    JsPath \ "user").read[String]
  val idReads: Reads[Int] = (
    JsPath \ "id").read[Int]
  val codeReads: Reads[String] = (
    JsPath \ "code").read[String]

  def getAllowedInstallations(allowStations: Seq[String]) : String = allowStations.length match {
    case 0 => StationTypeConstants.FORBIDEN
    // FORBIDEN is checked before ALL, so a list holding both yields FORBIDEN whatever their order.
    case _ if allowStations.find(_.equals(StationTypeConstants.FORBIDEN)).isDefined => StationTypeConstants.FORBIDEN
    case _ if allowStations.find(_.equals(StationTypeConstants.ALL)).isDefined => StationTypeConstants.ALL
    case _ => StationTypeConstants.SOME
  }
}
