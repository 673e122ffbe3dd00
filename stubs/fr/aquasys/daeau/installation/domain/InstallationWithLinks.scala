// Stand-in for the maker's installation domain (fr.aquasys.daeau.installation.domain).
package fr.aquasys.daeau.installation.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.utils.StationRecord
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/** A row of lien_installations_intervenants. */
case class ContributorLink(idStation: Int, idContributor: Int, contributorType: Option[Int],
                           internalReference: Option[String], startDate: Option[DateTime], endDate: Option[DateTime])

object ContributorLink {
  implicit val format: Format[ContributorLink] = Json.format[ContributorLink]

  val parser: RowParser[ContributorLink] = get[Int]("codeinstallation") ~ get[Int]("codeintervenant") ~
    get[Option[Int]]("typeintervenant") ~ get[Option[String]]("referenceinterne") ~
    get[Option[DateTime]]("datedebut") ~ get[Option[DateTime]]("datefin") map {
    case id ~ contributor ~ contributorType ~ reference ~ start ~ end =>
      ContributorLink(id, contributor, contributorType, reference, start, end)
  }
}

/** A row of lien_installations_info_geo: a cadastral parcel of the installation. */
case class GeoLink(idStation: Int, parcel: Option[String], section: Option[String])

object GeoLink {
  implicit val format: Format[GeoLink] = Json.format[GeoLink]

  val parser: RowParser[GeoLink] = get[Int]("codeinstallation") ~ get[Option[String]]("parcelle") ~
    get[Option[String]]("section") map { case id ~ parcel ~ section => GeoLink(id, parcel, section) }
}

case class InstallationLinks(idStation: Int, link_contributors: Option[Seq[ContributorLink]],
                             link_geo: Option[Seq[GeoLink]])

object InstallationLinks {
  implicit val format: Format[InstallationLinks] = Json.format[InstallationLinks]
}

case class InstallationWithLinks(id: Option[Int], code: Option[String], name: Option[String],
                                 installationType: Option[Int], townCode: Option[String], x: Option[Double],
                                 y: Option[Double], projection: Option[Int], status: Option[Int],
                                 contactCode: Option[Int], link_contributors: Option[Seq[ContributorLink]],
                                 link_geo: Option[Seq[GeoLink]])

object InstallationWithLinks {
  implicit val format: Format[InstallationWithLinks] = Json.format[InstallationWithLinks]
}

case class BoreholeWithLinks(idStation: Int, json: JsObject) extends StationRecord

object BoreholeWithLinks {
  implicit val format: Format[BoreholeWithLinks] = StationRecord.format(apply)
}

case class BoreholeLinks(idStation: Int, json: JsObject) extends StationRecord

object BoreholeLinks {
  implicit val format: Format[BoreholeLinks] = StationRecord.format(apply)
}
