/*
 * Borehole table filters, read and written as JSON by Json.format. They hold the fields of
 * InstallationTableInput except installationType, which the borehole controller sets to 0.
 */
package lanveVio.borehole.domain

import play.api.libs.json.{Format, Json}

case class BoreholeTableInput(user: String,
                              searchValue: Option[String],
                              forceLoad: Option[Boolean],
                              previewSize: Option[Int],
                              city: Option[String],
                              dataOrigin: Option[Int],
                              withoutCode: Option[Boolean],
                              status: Option[Int])

object BoreholeTableInput {
  implicit val format: Format[BoreholeTableInput] = Json.format[BoreholeTableInput]
}
