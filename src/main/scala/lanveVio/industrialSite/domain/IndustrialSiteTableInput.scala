/*
 * Table request for industrial sites. user is the only required field; the four criteria filter in
 * SQL when set; searchValue, forceLoad and previewSize go on to the table builder.
 */
package lanveVio.industrialSite.domain

import play.api.libs.json.{Format, Json}

case class IndustrialSiteTableInput(user: String,
                                    searchValue: Option[String],
                                    forceLoad: Option[Boolean],
                                    previewSize: Option[Int],
                                    city: Option[String],
                                    activityCode: Option[String],
                                    categoryActivity: Option[Int],
                                    icpe: Option[Boolean])

object IndustrialSiteTableInput {
  implicit val format: Format[IndustrialSiteTableInput] = Json.format[IndustrialSiteTableInput]
}
