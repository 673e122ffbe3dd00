// Stand-in for the maker's campaign domain: a visit of an installation during a campaign.
package fr.aquasys.daeau.campaign.domain

import fr.aquasys.utils.StationRecord
import play.api.libs.json.{Format, JsObject}

case class VisitWithLinks(idStation: Int, json: JsObject) extends StationRecord

object VisitWithLinks {
  implicit val accessibilitesWrites: Format[VisitWithLinks] = StationRecord.format(apply, "idInstallation")
}
