// Stand-in for the maker's PGSSE (water safety plan) domain and DAO.
package fr.aquasys.daeau.installation.domain.pgsse

import fr.aquasys.utils.StationRecord
import play.api.libs.json._

/** The filters of a danger list: the dangers of these stations (idStation) and of these types (dangerType). */
case class DangerManagerParams(idStations: Option[Seq[Int]], dangerTypes: Option[Seq[Int]])

object DangerManagerParams {
  implicit val format: Format[DangerManagerParams] = Json.format[DangerManagerParams]
}

/** An entity with its location and its dangers */
case class EntityWithLocationAndLinks(idStation: Int, json: JsObject) extends StationRecord

object EntityWithLocationAndLinks {
  implicit val format: Format[EntityWithLocationAndLinks] = StationRecord.format(apply)
}
