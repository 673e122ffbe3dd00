/*
 * Parses the installation columns with Installation.parser, followed by typecavite, profondeur and
 * volume. Writes JSON as the installation's object with cavityType, depth and volume merged in,
 * null when absent; on a name clash, the cavity key overrides the installation key.
 */
package lanveVio.cavity.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.model.Installation
import play.api.libs.json.{Json, Writes}

/** An installation with its inst_cavites row. */
case class Cavity(installation: Installation, cavityType: Option[Int], depth: Option[Double], volume: Option[Double])

object Cavity {
  implicit val writes: Writes[Cavity] = Writes(detail => Json.toJsObject(detail.installation) ++
    Json.obj("cavityType" -> detail.cavityType, "depth" -> detail.depth, "volume" -> detail.volume))

  val parser: RowParser[Cavity] = Installation.parser ~ get[Option[Int]]("typecavite") ~ get[Option[Double]]("profondeur") ~
    get[Option[Double]]("volume") map { case installation ~ cavityType ~ depth ~ volume =>
      Cavity(installation, cavityType, depth, volume) }
}
