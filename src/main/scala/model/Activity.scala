/*
 * Maps inst_activites rows to a code and a label for JSON output.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** A row of inst_activites */
case class Activity(code: String, label: Option[String])

object Activity {
  implicit val writes: Writes[Activity] = Json.writes[Activity]

  /**
   * A null codeactivite makes the row parse fail, whereas libelle may be null.
   */
  val parser: RowParser[Activity] = get[String]("codeactivite") ~ get[Option[String]]("libelle") map {
    case code ~ label => Activity(code, label)
  }
}
