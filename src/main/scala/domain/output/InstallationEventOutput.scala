/*
 * Writes the event's own JSON object with an installationCode key appended, null when absent. Rows
 * are parsed with InstallationEvent.parser followed by the identifiant column.
 */
package domain.output

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.InstallationEvent
import play.api.libs.json.{Json, Writes}

/** An installation event with the code of its installation */
case class InstallationEventOutput(event: InstallationEvent, installationCode: Option[String])

object InstallationEventOutput {
  implicit val writes: Writes[InstallationEventOutput] = Writes(output =>
    Json.toJsObject(output.event) ++ Json.obj("installationCode" -> output.installationCode))

  /**
   * identifiant is read after the event's columns, so both must come from the same result row.
   */
  val parser: RowParser[InstallationEventOutput] = InstallationEvent.parser ~ get[Option[String]]("identifiant") map {
    case event ~ installationCode => InstallationEventOutput(event, installationCode)
  }
}
