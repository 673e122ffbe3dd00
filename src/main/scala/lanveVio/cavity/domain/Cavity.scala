package lanveVio.cavity.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_cavites row. */
case class Cavity(id: Int,
                  code: Option[String],
                  name: Option[String],
                  installationType: Option[Int],
                  townCode: Option[String],
                  x: Option[Double],
                  y: Option[Double],
                  projection: Option[Int],
                  cavityType: Option[Int],
                  depth: Option[Double],
                  volume: Option[Double])

object Cavity {
  implicit val writes: Writes[Cavity] = Json.writes[Cavity]

  val parser: RowParser[Cavity] = {
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Int]]("typeinstallation") ~
      get[Option[String]]("codecommune") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("typeprojection") ~
      get[Option[Int]]("typecavite") ~
      get[Option[Double]]("profondeur") ~
      get[Option[Double]]("volume") map {
      case id ~ code ~ name ~ installationType ~ townCode ~ x ~ y ~ projection ~ cavityType ~ depth ~ volume =>
        Cavity(id, code, name, installationType, townCode, x, y, projection, cavityType, depth, volume)
    }
  }
}
