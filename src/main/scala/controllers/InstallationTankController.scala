/*
 * Serves JSON messages about installation tanks and agricultural sample tanks; each method takes a
 * JsValue and returns a JSON string. The Reads fields decode the payloads, and any validation
 * failure or missing tank becomes an ErrorUtil.getJsonError string rather than an exception.
 * Installation tanks are looked up with getWithLinks by idStation, which decides between insert
 * and update and whether links may be written. Sample tanks go through sampleTankDao.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sampleTank.{SampleTankDao, SampleTankWithLinks}
import fr.aquasys.daeau.installation.domain.tank.{TankLinks, TankWithLinks}
import fr.aquasys.daeau.installation.itf.InstallationTankDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import util.CommonReadUtil
import play.api.libs.functional.syntax._
import play.api.libs.json._

class InstallationTankController @Inject()(installationTankDao : InstallationTankDao,
                                           sampleTankDao: SampleTankDao, logUtil: LogUtil) {
  /**
   * Needs both a string "user" and a "data" object in TankWithLinks format; if either is absent,
   * validation fails.
   */
  val dataWithUser: Reads[(String, TankWithLinks)] = ((JsPath \ "user" ).read[String] and
    (JsPath \ "data").read[TankWithLinks](TankWithLinks.format)).tupled

  def getAllAgriTanks(message: JsValue): String = {
    Json.toJson(sampleTankDao.getAll)(Writes.traversableWrites(SampleTankWithLinks.accessibilitesWrites)).toString()
  }

  val readTank: Reads[SampleTankWithLinks] = (JsPath \ "tank")
    .read[SampleTankWithLinks](SampleTankWithLinks.accessibilitesWrites)

  /**
   * The tank must sit under a "tank" key; on success the reply is {"id": ...} holding the DAO's
   * result.
   */
  def createAgriTank(message: JsValue): String = {
    message.validate[SampleTankWithLinks](readTank).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate json from path."),
      tank => {
        Json.obj("id" -> sampleTankDao.createInstallationTank(tank)).toString()
      }
    )
  }

  def getInstallationTank(message: JsValue): String = {
    message.validate(CommonReadUtil.idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => {
        installationTankDao.getWithLinks(id) match {
          case Some(tank) => Json.toJson(tank)(TankWithLinks.format).toString()
          // An unknown id gives a 404 error string.
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation tank.", 404)
        }
      }
    )
  }

  def updateInstallationTank(message: JsValue): String = {
    message.validate[(String, TankWithLinks)](dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't validate installation tank object from json input : $error"),
      tuple => {
        // Keyed on idStation: an absent tank is inserted and an existing one updated, with both
        // results reported under "update" and insert and delete fixed at 0.
        installationTankDao.getWithLinks(tuple._2.idStation) match {
          case None => Json.obj(
            "update" -> installationTankDao.insert(tuple._2),
            "insert" -> 0,
            "delete" -> 0).toString()
          case _ =>  Json.obj(
            "update" -> installationTankDao.update(tuple._2),
            "insert" -> 0,
            "delete" -> 0).toString()
        }
      }
    )
  }

  val linksRead: Reads[(String, TankLinks)] = (
    (JsPath \ "user").read[String] and
    (JsPath \ "links").read[TankLinks](TankLinks.format)
  ).tupled

  def updateTankLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate tank object from json input : "+error),
      tuple => {
        // Links are only written for an existing tank; an unknown idStation gives a 404 and no
        // insert happens.
        installationTankDao.getWithLinks(tuple._2.idStation) match {
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation tank.", 404)
          case _ => Json.obj(
            "update" -> installationTankDao.updateLinks(tuple._2),
            "insert" -> 0,
            "delete" -> 0).toString()
        }
      }
    )
  }
}
