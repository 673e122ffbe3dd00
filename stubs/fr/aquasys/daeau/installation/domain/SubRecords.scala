// Stand-in for the maker's installation sub-record domains: each record holds the station id that callers
// read and keeps the rest of the JSON it was given.
package fr.aquasys.daeau.installation.domain

import fr.aquasys.utils.StationRecord
import play.api.libs.json.{Format, JsObject}

package capture {
  case class CaptureWithLinks(idStation: Int, json: JsObject) extends StationRecord
  object CaptureWithLinks { implicit val format: Format[CaptureWithLinks] = StationRecord.format(apply) }
  case class CaptureLinks(idStation: Int, json: JsObject) extends StationRecord
  object CaptureLinks { implicit val format: Format[CaptureLinks] = StationRecord.format(apply) }
}

package lifting {
  case class LiftingWithLinks(idStation: Int, json: JsObject) extends StationRecord
  object LiftingWithLinks { implicit val format: Format[LiftingWithLinks] = StationRecord.format(apply) }
  case class LiftingLinks(idStation: Int, json: JsObject) extends StationRecord
  object LiftingLinks { implicit val format: Format[LiftingLinks] = StationRecord.format(apply) }
}

package pumping {
  case class PumpingWithLinks(idStation: Int, json: JsObject) extends StationRecord
  object PumpingWithLinks { implicit val format: Format[PumpingWithLinks] = StationRecord.format(apply) }
  case class PumpingLinks(idStation: Int, json: JsObject) extends StationRecord
  object PumpingLinks { implicit val format: Format[PumpingLinks] = StationRecord.format(apply) }
}

package STEP {
  case class STEPWithLinks(idStation: Int, json: JsObject) extends StationRecord
  object STEPWithLinks { implicit val format: Format[STEPWithLinks] = StationRecord.format(apply) }
  case class STEPLinks(idStation: Int, json: JsObject) extends StationRecord
  object STEPLinks { implicit val format: Format[STEPLinks] = StationRecord.format(apply) }
}

package tank {
  case class TankWithLinks(idStation: Int, json: JsObject) extends StationRecord
  object TankWithLinks { implicit val format: Format[TankWithLinks] = StationRecord.format(apply) }
  case class TankLinks(idStation: Int, json: JsObject) extends StationRecord
  object TankLinks { implicit val format: Format[TankLinks] = StationRecord.format(apply) }
}
