/*
 * Pairs an installation with the obstruction columns of inst_obstacles_ecoulement. The parser
 * reads them from one joined row, and the Writes turns them into a single flat JSON object.
 */
package lanveVio.flowObstruction.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.model.Installation
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_obstacles_ecoulement row. */
case class FlowObstruction(installation: Installation, roeCode: Option[String], obstructionType: Option[Int], dropHeight: Option[Double])

object FlowObstruction {
  /**
   * The detail fields are added after the installation's JSON, so if a key has the same name, the
   * detail's value wins.
   */
  implicit val writes: Writes[FlowObstruction] = Writes(detail => Json.toJsObject(detail.installation) ++
    Json.obj("roeCode" -> detail.roeCode, "obstructionType" -> detail.obstructionType, "dropHeight" -> detail.dropHeight))

  val parser: RowParser[FlowObstruction] = Installation.parser ~ get[Option[String]]("coderoe") ~ get[Option[Int]]("typeobstacle") ~
    get[Option[Double]]("hauteurchute") map { case installation ~ roeCode ~ obstructionType ~ dropHeight =>
      FlowObstruction(installation, roeCode, obstructionType, dropHeight) }
}
