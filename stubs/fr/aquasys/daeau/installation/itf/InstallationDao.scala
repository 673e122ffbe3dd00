// Stand-in for the maker's installation DAO (fr.aquasys.daeau.installation.itf), on the schema's shared tables.
package fr.aquasys.daeau.installation.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.domain.{ContributorLink, InstallationLinks, InstallationWithLinks}
import fr.aquasys.daeau.installation.model.{Installation, InstallationType}
import fr.aquasys.daeau.station.domain.input.GetAllQueryParams
import play.api.libs.json.JsObject

@ImplementedBy(classOf[StubInstallationDao])
trait InstallationDao {
  def getAll(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]], administratorCode: Option[String],
             operatorCode: Option[String]): Seq[InstallationsOutput]
  def getAllLight(queryParams: Option[GetAllQueryParams], ids: Option[Seq[Int]] = None): Seq[Installation]
  def getListSpecific(administratorCode: Option[String], operatorCode: Option[String]): Seq[Installation]
  def getAllByIds(ids: Seq[Int], administratorCode: Option[String], operatorCode: Option[String]): Seq[InstallationsOutput]
  def getAllWithGeoOutput(): Seq[JsObject]
  def getAllWithGeoOutputByIds(ids: Seq[Double]): Seq[JsObject]
  def getAllInstallationWithGeo: Seq[JsObject]
  def getAllBssCode: Seq[JsObject]
  def getInstallationWithGeoFromIdExploitation(idExploitation: Int): Seq[JsObject]
  def getWithLinks(id: Int): Option[InstallationWithLinks]
  def get(id: Int): Option[Installation]
  def getInstallationTypes: Seq[InstallationType]
  def getAllAAC: Seq[JsObject]
  def getAllContributorLink: Seq[ContributorLink]

  def exists(code: String): Boolean
  def insert(installation: InstallationWithLinks): (Int, Int)
  def update(installation: InstallationWithLinks): Int
  def updateWC(installation: InstallationWithLinks, c: Connection): Int
  def updateLinks(links: InstallationLinks): Int
  def delete(id: Int): Int
  def updateContact(id: Int, contactCode: Option[Int], user: String): Int
  def updateLocalisation(id: Int, x: Double, y: Double, projection: Int, user: String): Int
  def mergeInstallation(id: Int, mergedId: Int, user: String): Int
  def changeBssCode(id: Int, code: String, newCode: String, user: String): Int
  def updateInstallationTypes(types: Seq[InstallationType]): Int
}
