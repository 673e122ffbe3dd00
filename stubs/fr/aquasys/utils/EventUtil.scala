// Stand-in for the maker's utility library (fr.aquasys.utils): the reads of an event message.
package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object EventUtil {
  /** (eventId, stationId, email) */
  val eventIdAndStationIdAndEmailRead: Reads[(Int, Int, String)] = (
    (JsPath \ "eventId").read[Int] and
      (JsPath \ "stationId").read[Int] and
      (JsPath \ "email").read[String]
    ).tupled
}
