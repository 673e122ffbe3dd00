package lanveVio.pollutedSoil.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_sols_pollues row. */
case class PollutedSoil(id: Int,
                        code: Option[String],
                        name: Option[String],
                        installationType: Option[Int],
                        townCode: Option[String],
                        x: Option[Double],
                        y: Option[Double],
                        projection: Option[Int],
                        basolCode: Option[String],
                        pollutionType: Option[Int],
                        siteState: Option[Int])

object PollutedSoil {
  implicit val writes: Writes[PollutedSoil] = Json.writes[PollutedSoil]

  val parser: RowParser[PollutedSoil] = {
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Int]]("typeinstallation") ~
      get[Option[String]]("codecommune") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("typeprojection") ~
      get[Option[String]]("codebasol") ~
      get[Option[Int]]("naturepollution") ~
      get[Option[Int]]("etatsite") map {
      case id ~ code ~ name ~ installationType ~ townCode ~ x ~ y ~ projection ~ basolCode ~ pollutionType ~ siteState =>
        PollutedSoil(id, code, name, installationType, townCode, x, y, projection, basolCode, pollutionType, siteState)
    }
  }
}
