// Stand-in for the maker's installation DAO: the reads.
package fr.aquasys.daeau.installation.itf

import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.domain.{ContributorLink, InstallationWithLinks}
import fr.aquasys.daeau.installation.model.{Installation, InstallationType}
import fr.aquasys.daeau.station.domain.input.GetAllQueryParams
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.JsObject

class StubInstallationDao @Inject()(database: Database) extends StubInstallationWriteDao(database) {
  def getAll(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]], administratorCode: Option[String],
             operatorCode: Option[String]): Seq[InstallationsOutput] = ???
  def getAllLight(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]]): Seq[Installation] = ???
  def getListSpecific(administratorCode: Option[String], operatorCode: Option[String]): Seq[Installation] = ???
  def getAllByIds(ids: Seq[Int], administratorCode: Option[String], operatorCode: Option[String]): Seq[InstallationsOutput] = ???
  def getAllWithGeoOutput(): Seq[JsObject] = ???
  def getAllWithGeoOutputByIds(ids: Seq[Double]): Seq[JsObject] = ???
  def getAllInstallationWithGeo: Seq[JsObject] = ???
  def getAllBssCode: Seq[JsObject] = ???
  def getInstallationWithGeoFromIdExploitation(idExploitation: Int): Seq[JsObject] = ???
  def getWithLinks(id: Int): Option[InstallationWithLinks] = ???
  def get(id: Int): Option[Installation] = ???
  def getLanveVio: Seq[InstallationType] = ???
  def getAllAAC: Seq[JsObject] = ???
  def getAllContributorLink: Seq[ContributorLink] = ???
}
