/*
 * Fields for creating an installation event, read from JSON by Json.reads with keys equal to the
 * field names. code is required and every other key may be missing. Dates are parsed by the
 * imported Joda reads.
 */
package domain.input

import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.{Json, Reads}

case class InstallationEventInput(code: Int,
                                  eventDate: Option[DateTime],
                                  eventHour: Option[DateTime],
                                  ns: Option[Int],
                                  comment: Option[String],
                                  contactCode: Option[Int],
                                  campaignCode: Option[Int],
                                  diagnostic: Option[Int],
                                  diagnosticDeadline: Option[DateTime],
                                  updateLogin: Option[String],
                                  eventType: Option[String])

object InstallationEventInput {
  implicit val installationEventCreateReads: Reads[InstallationEventInput] = Json.reads[InstallationEventInput]
}
