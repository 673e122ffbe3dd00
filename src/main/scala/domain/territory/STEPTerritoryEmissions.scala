/*
 * Parses codeparametre, nom and the emission column (the summed flux aliased by the STEP territory
 * queries), and writes the result as JSON. A null codeparametre fails the row.
 */
package domain.territory

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** The emission of one parameter on the territory of a STEP */
case class STEPTerritoryEmissions(parameterCode: String, label: Option[String], emission: Option[Double])

object STEPTerritoryEmissions {
  implicit val writes: Writes[STEPTerritoryEmissions] = Json.writes[STEPTerritoryEmissions]

  val parser: RowParser[STEPTerritoryEmissions] = get[String]("codeparametre") ~ get[Option[String]]("nom") ~
    get[Option[Double]]("emission") map {
    case parameterCode ~ label ~ emission => STEPTerritoryEmissions(parameterCode, label, emission)
  }
}
