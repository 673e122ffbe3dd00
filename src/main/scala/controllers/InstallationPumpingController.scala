/*
 * Serves an installation's pumping record over JSON messages: reading it with its links, saving
 * it, and replacing its links. Each method validates its input and answers an ErrorUtil error
 * string on failure. Saving inserts or updates depending on whether getWithLinks finds the
 * record's idStation. Replacing links requires the record to exist and otherwise returns a 404
 * error.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.installation.domain.pumping.{PumpingLinks, PumpingWithLinks}
import fr.aquasys.daeau.installation.itf.InstallationPumpingDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import util.CommonReadUtil.idReads
import play.api.libs.functional.syntax._
import play.api.libs.json._

class InstallationPumpingController @Inject()(installationPumpingDao: InstallationPumpingDao, logUtil: LogUtil) {

  /**
   * Expects an object with a user string and a data object holding the pumping record with its
   * links.
   */
  val dataWithUser: Reads[(String, PumpingWithLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[PumpingWithLinks]
    ).tupled

  def getInstallationPumping(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => installationPumpingDao.getWithLinks(id) match {
        case Some(pumping) => Json.toJson(pumping).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find installation pumping.", 404)
      }
    )
  }

  def updateInstallationPumping(message: JsValue): String = {
    message.validate(dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate installation pumping object from json input : $error"),
      { case (_, pumping) =>
        // Whether a record exists for idStation picks insert or update, and either result is
        // reported under update.
        val result = installationPumpingDao.getWithLinks(pumping.idStation) match {
          case None => installationPumpingDao.insert(pumping)
          case Some(_) => installationPumpingDao.update(pumping)
        }
        Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
      }
    )
  }

  /**
   * Expects a user string and a links object.
   */
  val linksRead: Reads[(String, PumpingLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "links").read[PumpingLinks]
    ).tupled

  def updatePumpingLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate pumping object from json input : $error"),
      { case (_, links) =>
        installationPumpingDao.getWithLinks(links.idStation) match {
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation pumping.", 404)
          case Some(_) => Json.obj("update" -> installationPumpingDao.updateLinks(links), "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }
}
