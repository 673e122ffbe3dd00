// Stand-in for the maker's PGSSE model: a danger with its type.
package fr.aquasys.daeau.installation.model.pgsse

import fr.aquasys.utils.StationRecord
import play.api.libs.json.{Format, JsObject}

case class DangerWithType(idStation: Int, json: JsObject) extends StationRecord

object DangerWithType {
  val linkedStationWrites: Format[DangerWithType] = StationRecord.format(apply, "idDanger")
}
