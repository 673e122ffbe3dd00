package lanveVio.flowObstruction.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_obstacles_ecoulement row. */
case class FlowObstruction(id: Int,
                           code: Option[String],
                           name: Option[String],
                           installationType: Option[Int],
                           townCode: Option[String],
                           x: Option[Double],
                           y: Option[Double],
                           projection: Option[Int],
                           roeCode: Option[String],
                           obstructionType: Option[Int],
                           dropHeight: Option[Double])

object FlowObstruction {
  implicit val writes: Writes[FlowObstruction] = Json.writes[FlowObstruction]

  val parser: RowParser[FlowObstruction] = {
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Int]]("typeinstallation") ~
      get[Option[String]]("codecommune") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("typeprojection") ~
      get[Option[String]]("coderoe") ~
      get[Option[Int]]("typeobstacle") ~
      get[Option[Double]]("hauteurchute") map {
      case id ~ code ~ name ~ installationType ~ townCode ~ x ~ y ~ projection ~ roeCode ~ obstructionType ~ dropHeight =>
        FlowObstruction(id, code, name, installationType, townCode, x, y, projection, roeCode, obstructionType, dropHeight)
    }
  }
}
