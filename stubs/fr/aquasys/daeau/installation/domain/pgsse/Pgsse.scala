// Stand-in for the maker's PGSSE (water safety plan) domain and DAO.
package fr.aquasys.daeau.installation.domain.pgsse

import fr.aquasys.utils.StationRecord
import play.api.libs.json._

/** The filters of a danger list */
case class DangerManagerParams(json: JsObject)

object DangerManagerParams {
  implicit val format: Format[DangerManagerParams] = Format(_.validate[JsObject].map(DangerManagerParams(_)), Writes(_.json))
}

/** An entity with its location and its dangers */
case class EntityWithLocationAndLinks(idStation: Int, json: JsObject) extends StationRecord

object EntityWithLocationAndLinks {
  implicit val format: Format[EntityWithLocationAndLinks] = StationRecord.format(apply)
}
