/*
 * Serves borehole installations over JSON messages: listing them, building their table, reading
 * one with its links, saving one, and replacing its links. Table requests are turned into generic
 * installation table requests and delegated to InstallationController. Saving inserts or updates
 * depending on whether getWithLinks finds the borehole's idStation. Replacing links requires an
 * existing borehole and otherwise returns a 404 error. Every validating method answers invalid
 * input with an ErrorUtil error string.
 */
package lanveVio.borehole.controllers

import javax.inject.Inject

import controllers.InstallationController
import domain.InstallationTableInput
import fr.aquasys.daeau.installation.domain.{BoreholeLinks, BoreholeWithLinks}
import fr.aquasys.daeau.installation.itf.borehole.InstallationBoreholeDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import lanveVio.borehole.domain.BoreholeTableInput
import util.CommonReadUtil.idReads
import play.api.libs.functional.syntax._
import play.api.libs.json._

class InstallationBoreholeController @Inject()(installationBoreholeDao: InstallationBoreholeDao,
                                               installationController: InstallationController,
                                               logUtil: LogUtil) {

  /**
   * Expects a user string and a data object holding the borehole with its links.
   */
  val dataWithUser: Reads[(String, BoreholeWithLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[BoreholeWithLinks]
    ).tupled

  val linksRead: Reads[(String, BoreholeLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "links").read[BoreholeLinks]
    ).tupled

  /**
   * The message content is ignored; the dao's full list is serialised.
   */
  def getAllBoreholes(message: JsValue): String = Json.toJson(installationBoreholeDao.getAll).toString()

  /** The installation table (INSTALLATION_TABLE) of the installations whose type is 0 (borehole). */
  def boreholeTable(message: JsValue): String = {
    // Each field of BoreholeTableInput is copied to the field of the same name in
    // InstallationTableInput. That input is serialised back to JSON because installationTable
    // takes a JsValue, and its reply string is returned unchanged.
    message.validate[BoreholeTableInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't parse borehole table input, " + error),
      input => installationController.installationTable(Json.toJson(InstallationTableInput(input.user,
        input.searchValue, input.forceLoad, input.previewSize, input.city, Some(0), input.dataOrigin, input.withoutCode,
        input.status)))
    )
  }

  def getInstallationBorehole(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => installationBoreholeDao.getWithLinks(id) match {
        case Some(borehole) => Json.toJson(borehole).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find installation borehole.", 404)
      }
    )
  }

  def updateInstallationBorehole(message: JsValue): String = {
    message.validate(dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate installation borehole object from json input : $error"),
      { case (_, borehole) =>
        // Whether a borehole exists for idStation picks insert or update, and either count is
        // reported under update.
        val result = installationBoreholeDao.getWithLinks(borehole.idStation) match {
          case None => installationBoreholeDao.insert(borehole)
          case Some(_) => installationBoreholeDao.update(borehole)
        }
        Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
      }
    )
  }

  def updateBoreholeLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate borehole object from json input : $error"),
      { case (_, links) =>
        // Links for an unknown borehole are rejected with 404 instead of being written.
        installationBoreholeDao.getWithLinks(links.idStation) match {
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation borehole.", 404)
          case Some(_) => Json.obj("update" -> installationBoreholeDao.updateLinks(links), "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }
}
