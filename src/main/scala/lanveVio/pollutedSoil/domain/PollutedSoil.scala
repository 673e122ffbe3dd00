/*
 * Pairs an installation with the inst_sols_pollues columns. The parser reads them from the joined
 * row, and the Writes merges them into the installation's JSON object.
 */
package lanveVio.pollutedSoil.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.model.Installation
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_sols_pollues row. */
case class PollutedSoil(installation: Installation, basolCode: Option[String], pollutionType: Option[Int], siteState: Option[Int])

object PollutedSoil {
  /**
   * basolCode, pollutionType and siteState are appended after the installation fields and override
   * any key with the same name.
   */
  implicit val writes: Writes[PollutedSoil] = Writes(detail => Json.toJsObject(detail.installation) ++
    Json.obj("basolCode" -> detail.basolCode, "pollutionType" -> detail.pollutionType, "siteState" -> detail.siteState))

  val parser: RowParser[PollutedSoil] = Installation.parser ~ get[Option[String]]("codebasol") ~ get[Option[Int]]("naturepollution") ~
    get[Option[Int]]("etatsite") map { case installation ~ basolCode ~ pollutionType ~ siteState =>
      PollutedSoil(installation, basolCode, pollutionType, siteState) }
}
