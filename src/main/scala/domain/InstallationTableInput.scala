/*
 * Filters and options of an installation table request, read and written as JSON by Json.format;
 * only user is required, and each missing optional key reads as None.
 */
package domain

import play.api.libs.json.{Format, Json}

case class InstallationTableInput(user: String,
                                  searchValue: Option[String],
                                  forceLoad: Option[Boolean],
                                  previewSize: Option[Int],
                                  city: Option[String],
                                  installationType: Option[Int],
                                  dataOrigin: Option[Int],
                                  withoutCode: Option[Boolean],
                                  status: Option[Int])

object InstallationTableInput {
  implicit val format: Format[InstallationTableInput] = Json.format[InstallationTableInput]
}
