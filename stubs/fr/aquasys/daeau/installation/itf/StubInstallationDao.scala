// Stand-in for the maker's installation DAO: the reads, on aep_installations, its link and type tables, the stub
// table stub_exploitation_installations (installations of an exploitation) and the AACs in stub_records (kind "aac").
package fr.aquasys.daeau.installation.itf

import anorm.SqlParser.{get => column, scalar}
import anorm._
import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.domain.{ContributorLink, GeoLink, InstallationWithLinks}
import fr.aquasys.daeau.installation.model.{Installation, InstallationType}
import fr.aquasys.daeau.station.domain.input.GetAllQueryParams
import fr.aquasys.daeau.stub.StationRecordStore
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{JsObject, Json}

class StubInstallationDao @Inject()(database: Database) extends StubInstallationWriteDao(database) {
  /** The installations (all, or those of ids), with the contributors linked as administrator and operator. */
  private def select(ids: Option[Seq[Int]], administratorCode: Option[String] = None, operatorCode: Option[String] = None,
                     geo: Boolean = false): Seq[InstallationsOutput] = database.withConnection { implicit c =>
    def contributor(code: String) = s"""(select min(l.codeintervenant) from lien_installations_intervenants l
      where l.codeinstallation = i.codeinstallation and l.typeintervenant = cast({$code} as integer))"""
    SQL(s"""select i.*, ${contributor("ad")} administrator, ${contributor("op")} operator from aep_installations i
      where ({all} or i.codeinstallation in ({ids})) and ({noGeo} or (i.x is not null and i.y is not null))
      order by i.codeinstallation""").on("ad" -> administratorCode.getOrElse("0"), "op" -> operatorCode.getOrElse("4"),
      "all" -> ids.isEmpty, "ids" -> (ids.getOrElse(Nil) :+ -1), "noGeo" -> !geo).as(InstallationsOutput.parser.*)
  }

  def getAll(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]], administratorCode: Option[String],
             operatorCode: Option[String]): Seq[InstallationsOutput] = select(ids, administratorCode, operatorCode)
  def getAllLight(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]]): Seq[Installation] =
    select(ids).map(_.installation)
  def getListSpecific(administratorCode: Option[String], operatorCode: Option[String]): Seq[Installation] =
    select(None, administratorCode, operatorCode).map(o => o.installation.copy(administrator = o.administrator,
      operator = o.operator))
  def getAllByIds(ids: Seq[Int], administratorCode: Option[String], operatorCode: Option[String]): Seq[InstallationsOutput] =
    select(Some(ids), administratorCode, operatorCode)

  private def geoJson(ids: Option[Seq[Int]]) = select(ids, geo = true).map(o => Json.toJsObject(o.installation))
  def getAllWithGeoOutput(): Seq[JsObject] = geoJson(None)
  def getAllWithGeoOutputByIds(ids: Seq[Double]): Seq[JsObject] = geoJson(Some(ids.map(_.toInt)))
  def getAllInstallationWithGeo: Seq[JsObject] = geoJson(None)
  def getInstallationWithGeoFromIdExploitation(idExploitation: Int): Seq[JsObject] = geoJson(Some(
    database.withConnection { implicit c =>
      SQL"select codeinstallation from stub_exploitation_installations where idexploitation = $idExploitation"
        .as(scalar[Int].*)
    }))
  def getAllBssCode: Seq[JsObject] = select(None).flatMap(o => o.installation.code.map(code =>
    Json.obj("id" -> o.installation.id, "code" -> code)))

  def getWithLinks(id: Int): Option[InstallationWithLinks] = database.withConnection { implicit c =>
    SQL"select * from aep_installations where codeinstallation = $id"
      .as((Installation.parser ~ column[Option[Int]]("codecontact")).singleOpt).map { case i ~ contact =>
      InstallationWithLinks(Some(i.id), i.code, i.name, i.installationType, i.townCode, i.x, i.y, i.projection,
        i.status, contact,
        Some(SQL"select * from lien_installations_intervenants where codeinstallation = $id".as(ContributorLink.parser.*)),
        Some(SQL"select * from lien_installations_info_geo where codeinstallation = $id".as(GeoLink.parser.*)))
    }
  }

  def get(id: Int): Option[Installation] = database.withConnection { implicit c =>
    SQL"select * from aep_installations where codeinstallation = $id".as(Installation.parser.singleOpt)
  }

  def getInstallationTypes: Seq[InstallationType] = database.withConnection { implicit c =>
    SQL"select * from aep_installations_types order by typeinstallation".as(InstallationType.parser.*)
  }

  def getAllAAC: Seq[JsObject] = new StationRecordStore(database, "aac").getAll

  def getAllContributorLink: Seq[ContributorLink] = database.withConnection { implicit c =>
    SQL"select * from lien_installations_intervenants order by codeinstallation".as(ContributorLink.parser.*)
  }
}
