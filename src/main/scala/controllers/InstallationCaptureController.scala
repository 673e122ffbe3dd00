/*
 * Handles installation-capture request messages given as JSON, and each method returns a JSON
 * string. Each method validates the message with a Reads. It then looks up the capture with its
 * links by id through the DAO, and either returns it, inserts or updates it, or updates only its
 * links. A failed validation or lookup comes back as an error string from ErrorUtil.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.installation.domain.capture.{CaptureLinks, CaptureWithLinks}
import fr.aquasys.daeau.installation.itf.InstallationCaptureDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import util.CommonReadUtil._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, JsValue, Json, Reads}

class InstallationCaptureController @Inject()(installationCaptureDao: InstallationCaptureDao, logUtil: LogUtil) {

  /**
   * Needs both a "user" string and a "data" capture object, and validation fails if either is
   * missing.
   */
  val dataWithUser: Reads[(String, CaptureWithLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[CaptureWithLinks]
    ).tupled

  def getInstallationCapture(message: JsValue): String = {
    // The id is read with idReads, and a failure returns an error string without calling the DAO.
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id =>
        installationCaptureDao.getWithLinks(id) match {
          case Some(capture) => Json.toJson(capture).toString
          // A missing capture gives an error with code 404.
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation capture.", 404)
        }
    )
  }

  def updateInstallationCapture(message: JsValue): String = {
    message.validate(dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil,
        "Can't validate installation capture object from json input : " + error.toString()),
      capture => {
        // Whether a capture with the payload's idStation already exists decides between insert and
        // update.
        installationCaptureDao.getWithLinks(capture._2.idStation) match {
          case None =>
            // The DAO result goes under "update" even here, where it is an insert, while "insert"
            // and "delete" stay fixed at 0.
            Json.obj(
              "update" -> installationCaptureDao.insert(capture._2),
              "insert" -> 0,
              "delete" -> 0
            ).toString
          case Some(_) =>
            Json.obj(
              "update" -> installationCaptureDao.update(capture._2),
              "insert" -> 0,
              "delete" -> 0
            ).toString
        }
      }
    )
  }

  /**
   * Same shape as dataWithUser, but reads the links from "links".
   */
  val linksRead: Reads[(String, CaptureLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "links").read[CaptureLinks]
    ).tupled

  def updateCaptureLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil,
        "Can't validate capture object from json input : " + error.toString()),
      capture =>
        installationCaptureDao.getWithLinks(capture._2.idStation) match {
          // Links are only changed on an existing capture, and unlike updateInstallationCapture
          // nothing is created here.
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation capture.", 404)
          case Some(_) =>
            Json.obj(
              "update" -> installationCaptureDao.updateLinks(capture._2),
              "insert" -> 0,
              "delete" -> 0
            ).toString
        }
    )
  }

}
