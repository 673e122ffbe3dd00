// Stand-in for the maker's territory domain and DAO, on the territory tables of the schema.
package fr.aquasys.daeau.installation.domain.territory

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json._

/** The emission of one parameter by one activity, a row of inst_activites_emissions. */
case class EmissionByActivity(activityCode: String, categoryActivity: Option[Int], parameterCode: String,
                              parameterName: Option[String], flowKgDayCompany: Option[Double],
                              flowKgDayEmployee: Option[Double], dataSource: Option[Int])

object EmissionByActivity {
  implicit val writes: Writes[EmissionByActivity] = Json.writes[EmissionByActivity]

  val parser: RowParser[EmissionByActivity] = get[String]("codeactivite") ~ get[Option[Int]]("categorieactivite") ~
    get[String]("codeparametre") ~ get[Option[String]]("nom") ~ get[Option[Double]]("fluxkgjourentreprise") ~
    get[Option[Double]]("fluxkgjouremploye") ~ get[Option[Int]]("sourcedonnees") map {
    case activity ~ category ~ parameter ~ name ~ company ~ employee ~ source =>
      EmissionByActivity(activity, category, parameter, name, company, employee, source)
  }

  /** (activity code, activity category) */
  val codeCategActivityRead: Reads[(String, Option[String])] =
    ((JsPath \ "codeActivity").read[String] and (JsPath \ "categActivity").readNullable[String]).tupled
}
