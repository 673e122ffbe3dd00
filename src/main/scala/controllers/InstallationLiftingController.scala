/*
 * Handles JSON messages about installation liftings. Each method validates the incoming JsValue
 * against a Reads, calls InstallationLiftingDao, and returns a JSON string: either a result or an
 * error built by ErrorUtil. The "user" field is required by the update Reads but is then
 * discarded. Both update paths first look up the record by idStation to choose what to do.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.installation.domain.lifting.{LiftingLinks, LiftingWithLinks}
import fr.aquasys.daeau.installation.itf.InstallationLiftingDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

class InstallationLiftingController @Inject()(installationLiftingDao: InstallationLiftingDao,
                                              logUtil: LogUtil
                                             ) {

  import _root_.util.CommonReadUtil.idReads

  /**
   * Both "user" and "data" must be present; a missing user fails validation even though its value
   * is never used.
   */
  val dataWithUser: Reads[(String, LiftingWithLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[LiftingWithLinks]
    ) tupled

  def getInstallationLifting(message: JsValue): String = {
    message.validate(idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => {
        // A found lifting is serialized with its links; an unknown id gives a 404 error string.
        installationLiftingDao.getWithLinks(id) match {
          case Some(lifting) => Json.toJson(lifting).toString()
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation lifting.", 404)
        }
      }
    )
  }

  def updateInstallationLifting(message: JsValue): String = {
    message.validate(dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate installation lifting object from json input : $error"),
      {case (_, lifting) =>
        // Acts as an upsert. An absent record is inserted, but the DAO result is still reported
        // under "update", with "insert" and "delete" always 0.
        installationLiftingDao.getWithLinks(lifting.idStation) match {
          case None =>
            Json.obj("update" -> installationLiftingDao.insert(lifting), "insert" -> 0, "delete" -> 0).toString()
          case Some(_) =>
            Json.obj("update" -> installationLiftingDao.update(lifting), "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }

  /**
   * Same shape as dataWithUser, but the payload is read from "links".
   */
  val linksRead: Reads[(String, LiftingLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "links").read[LiftingLinks]
    ) tupled

  def updateLiftingLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate lifting object from json input : $error"),
      { case (_, links) =>
        // Links are written only for an existing lifting; otherwise a 404 is returned and nothing
        // is stored.
        installationLiftingDao.getWithLinks(links.idStation) match {
          case None =>
            ErrorUtil.getJsonError(logUtil, "Can't find installation lifting.", 404)
          case Some(_) => Json.obj("update" -> installationLiftingDao.updateLinks(links), "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }

}
