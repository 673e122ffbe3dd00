/*
 * Reads lien_stations rows into pairs of linked stations and writes them as JSON using the case
 * class field names.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** A row of lien_stations: a station linked to another one */
case class LinkedStation(code: String, stationType: Option[Int], linkedCode: Option[String], linkedStationType: Option[Int])

object LinkedStation {
  implicit val writes: Writes[LinkedStation] = Json.writes[LinkedStation]

  /**
   * idstation is required, so a null value there makes the parse fail; the three other columns may
   * be null.
   */
  val parser: RowParser[LinkedStation] = get[String]("idstation") ~ get[Option[Int]]("typestation") ~
    get[Option[String]]("idstationliee") ~ get[Option[Int]]("typestationliee") map {
    case code ~ stationType ~ linkedCode ~ linkedStationType => LinkedStation(code, stationType, linkedCode, linkedStationType)
  }
}
