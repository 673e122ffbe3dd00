/*
 * Handles JSON messages about industrial sites and answers each one with a JSON string. It
 * validates the message, calls IndustrialSiteDao, and turns validation failures or missing sites
 * into error replies through ErrorUtil. For the table reply, rows are first narrowed by the
 * stations UserDao allows the user, and SieauFilteredTableLine then builds the reply from them
 * with the search and preview options.
 */
package lanveVio.industrialSite.controllers

import javax.inject.Inject

import constants.StationTypeConstants._
import dao.rpc.UserDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import lanveVio.industrialSite.dao.IndustrialSiteDao
import lanveVio.industrialSite.domain.{IndustrialSite, IndustrialSiteTableInput}
import util.CommonReadUtil.{getAllowedInstallations, idReads}
import util.SieauFilteredTableLine
import play.api.libs.functional.syntax._
import play.api.libs.json._

class IndustrialSiteController @Inject()(industrialSiteDao: IndustrialSiteDao, userDao: UserDao, logUtil: LogUtil) {

  val industrialSiteRead: Reads[IndustrialSite] = IndustrialSite.format

  /**
   * Reads the id and the site from the same JSON object, so an update message carries id beside
   * the site fields; without an id, validation fails.
   */
  val industrialSiteUpdateRead: Reads[(Int, IndustrialSite)] = (idReads and IndustrialSite.format).tupled

  def industrialSitesTable(message: JsValue): String = {
    message.validate[IndustrialSiteTableInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't parse industrial site table input, " + error),
      input => {
        val allowStations = userDao.getAvailableStation(input.user, TYPE_STATION_INSTALLATION)
        // FORBIDEN gives no rows and ALL gives the whole filtered table. Otherwise, each allowed
        // station id is looked up in the table, so rows follow the order of the allowed ids and
        // ids with no matching row are dropped.
        val sqlResults = getAllowedInstallations(allowStations) match {
          case FORBIDEN => Seq()
          case ALL => industrialSiteDao.getTable(input)
          case _ =>
            val table = industrialSiteDao.getTable(input)
            allowStations.map(_.toInt).flatMap(id => table.find(_.id.contains(id)))
        }
        SieauFilteredTableLine.generateJson(sqlResults, input.searchValue, input.forceLoad, input.previewSize)
      }
    )
  }

  def getIndustrialSite(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => industrialSiteDao.get(id) match {
        case Some(site) => Json.toJson(site).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find industrial site.", 404)
      }
    )
  }

  def getIndustrialSites(message: JsValue): String = Json.toJson(industrialSiteDao.getAll).toString()

  /**
   * Builds the JSON array by joining each site's light string with commas, instead of going
   * through a Writes.
   */
  def getIndustrialSitesDashboard(message: JsValue): String =
    "[" + industrialSiteDao.getAll.map(_.toStringLight).mkString(",") + "]"

  def updateIndustrialSite(message: JsValue): String = {
    message.validate(industrialSiteUpdateRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate industrial site object from json input : " + error),
      { case (id, site) => Json.obj("update" -> industrialSiteDao.update(id, site), "insert" -> 0, "delete" -> 0).toString() }
    )
  }

  def createIndustrialSite(message: JsValue): String = {
    message.validate(industrialSiteRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate industrial site object from json input : " + error),
      site => Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> industrialSiteDao.insert(site)).toString()
    )
  }
}
