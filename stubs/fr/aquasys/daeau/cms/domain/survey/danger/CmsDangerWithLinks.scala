// Stand-in for the maker's CMS domain: a danger of a survey, with its links; its idStation is the danger id (idDanger).
package fr.aquasys.daeau.cms.domain.survey.danger

import fr.aquasys.utils.StationRecord
import play.api.libs.json.{Format, JsObject}

case class CmsDangerWithLinks(idStation: Int, json: JsObject) extends StationRecord

object CmsDangerWithLinks {
  implicit val format: Format[CmsDangerWithLinks] = StationRecord.format(apply, "idDanger")
}
