// Stand-in for the maker's installation models (fr.aquasys.daeau.installation.model), on aep_installations.
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class Installation(id: Int, code: Option[String], name: Option[String], installationType: Option[Int],
                        townCode: Option[String], x: Option[Double], y: Option[Double], projection: Option[Int],
                        status: Option[Int], administrator: Option[Int] = None, operator: Option[Int] = None) {
  def toStringLight: String = Json.toJson(this)(Installation.format).toString
}

object Installation {
  implicit val format: OFormat[Installation] = Json.format[Installation]

  val parser: RowParser[Installation] = get[Int]("codeinstallation") ~ get[Option[String]]("identifiant") ~
    get[Option[String]]("nom") ~ get[Option[Int]]("typeinstallation") ~ get[Option[String]]("codecommune") ~
    get[Option[Double]]("x") ~ get[Option[Double]]("y") ~ get[Option[Int]]("typeprojection") ~
    get[Option[Int]]("statut") map {
    case id ~ code ~ name ~ installationType ~ townCode ~ x ~ y ~ projection ~ status =>
      Installation(id, code, name, installationType, townCode, x, y, projection, status)
  }

  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  val idAndUserRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "user").read[String]).tupled

  /** (id, contactCode, user) */
  val installationContactReads: Reads[(Int, Option[Int], String)] = ((JsPath \ "id").read[Int] and
    (JsPath \ "contactCode").readNullable[Int] and (JsPath \ "user").read[String]).tupled

  /** (id, x, y, projection, user) */
  val installationLocalisationReads: Reads[(Int, Double, Double, Int, String)] = ((JsPath \ "id").read[Int] and
    (JsPath \ "x").read[Double] and (JsPath \ "y").read[Double] and (JsPath \ "projection").read[Int] and
    (JsPath \ "user").read[String]).tupled

  /** (id of the installation kept, id of the one merged into it, user) */
  val mergeRead: Reads[(Int, Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "mergedId").read[Int] and
    (JsPath \ "user").read[String]).tupled

  /** (id, code, new code, user) */
  val changeCodeRead: Reads[(Int, String, String, String)] = ((JsPath \ "id").read[Int] and
    (JsPath \ "code").read[String] and (JsPath \ "newCode").read[String] and (JsPath \ "user").read[String]).tupled

  val updateInstallationRead: Reads[fr.aquasys.daeau.installation.domain.InstallationWithLinks] =
    fr.aquasys.daeau.installation.domain.InstallationWithLinks.format
}

/** A row of aep_installations_types. */
case class InstallationType(code: Int, label: Option[String])

object InstallationType {
  implicit val format: Format[InstallationType] = Json.format[InstallationType]

  val parser: RowParser[InstallationType] = get[Int]("typeinstallation") ~ get[Option[String]]("libelle") map {
    case code ~ label => InstallationType(code, label)
  }
}

case class InstallationTreatment(idStation: Int, json: JsObject) extends fr.aquasys.utils.StationRecord

object InstallationTreatment {
  implicit val format: Format[InstallationTreatment] = fr.aquasys.utils.StationRecord.format(apply)
}
