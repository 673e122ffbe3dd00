/*
 * Parses the section, libelle and nb_etablissements columns into one stat and writes it as JSON
 * keyed by field name. A null count fails the row, while section and label may be null.
 */
package domain.territory

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** The count of industrial sites of one activity section */
case class IndustrialSiteActivityStat(section: Option[String], label: Option[String], nbEstablishments: Long)

object IndustrialSiteActivityStat {
  implicit val writes: Writes[IndustrialSiteActivityStat] = Json.writes[IndustrialSiteActivityStat]

  val parser: RowParser[IndustrialSiteActivityStat] = get[Option[String]]("section") ~ get[Option[String]]("libelle") ~
    get[Long]("nb_etablissements") map {
    case section ~ label ~ nbEstablishments => IndustrialSiteActivityStat(section, label, nbEstablishments)
  }
}
