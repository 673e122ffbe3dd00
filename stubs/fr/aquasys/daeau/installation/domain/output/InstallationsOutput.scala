// Stand-in for the maker's installation domain: an installation of the full list, with its administrator and operator.
package fr.aquasys.daeau.installation.domain.output

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.model.Installation
import play.api.libs.json.{Json, Writes}

case class InstallationsOutput(installation: Installation, administrator: Option[Int], operator: Option[Int])

object InstallationsOutput {
  implicit val installationOutputWrites: Writes[InstallationsOutput] = Writes(output =>
    Json.toJsObject(output.installation) ++ Json.obj("administrator" -> output.administrator, "operator" -> output.operator))

  val parser: RowParser[InstallationsOutput] = Installation.parser ~ get[Option[Int]]("administrator") ~
    get[Option[Int]]("operator") map { case installation ~ administrator ~ operator =>
    InstallationsOutput(installation, administrator, operator)
  }
}
