/*
 * Handles JSON messages about campaign visits and returns each reply as a JSON string. Each
 * handler checks the message against a Reads declared just before it. On failure it returns an
 * error JSON from ErrorUtil; on success it calls the visit DAO. The combined handler updates the
 * visit, the installation and any supplied installation sub-records on one connection inside a
 * single transaction, and reports the summed row counts. Update replies share an
 * update/insert/delete shape, with insert and delete always 0.
 */
package controllers

import com.google.inject.Inject
import domain.input.VisitAndInstallation
import fr.aquasys.daeau.campaign.domain.VisitWithLinks
import fr.aquasys.daeau.campaign.itf.VisitDao
import fr.aquasys.daeau.installation.itf._
import fr.aquasys.daeau.installation.itf.borehole.InstallationBoreholeDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import play.api.db.Database
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, JsValue, Json, Reads}

class VisitController @Inject() (
  database: Database,
  visitDao: VisitDao,
  installationDao: InstallationDao,
  boreholeDao: InstallationBoreholeDao,
  installationCaptureDao: InstallationCaptureDao,
  installationLiftingDao: InstallationLiftingDao,
  installationPumpingDao: InstallationPumpingDao,
  installationSTEPDao: InstallationSTEPDao,
  installationTankDao: InstallationTankDao,
  installationTreatmentDao: InstallationTreatmentDao,
  logUtil: LogUtil
) {

  /**
   * Reads the pair (idInstallation, idCampaign). Both fields are required Longs, so a missing or
   * non-numeric field fails validation.
   */
  val idInstallationAndCampaign: Reads[(Long, Long)] = (
    (JsPath \ "idInstallation").read[Long] and
      (JsPath \ "idCampaign").read[Long]
    ).tupled

  def getVisit(message: JsValue): String = {
    message.validate[(Long, Long)](idInstallationAndCampaign).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      installationAndCampaign => {
        // The tuple order is swapped here: visitDao.getVisit gets the campaign id first and the
        // installation id second.
        Json.toJson(visitDao.getVisit(installationAndCampaign._2, installationAndCampaign._1)).toString()
      }
    )


  }

  /**
   * Despite its name, this reads idVisit, user and the visit body, and uses
   * VisitWithLinks.accessibilitesWrites as the Reads for the body.
   */
  val dataWithidInstallationAndCampaign: Reads[(Long, String, VisitWithLinks)] = (
    (JsPath \ "idVisit").read[Long] and
      (JsPath \ "user").read[String] and
      (JsPath \ "visit").read(VisitWithLinks.accessibilitesWrites)
    ).tupled

  def updateVisit(message: JsValue): String = {
    // Validation errors are appended to the error text. On success, the reply's update field holds
    // the value returned by updateVisit.
    message.validate[(Long, String, VisitWithLinks)](dataWithidInstallationAndCampaign).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't id and visit from json input : " + error),
      visit =>
        Json.obj(
          "update" -> visitDao.updateVisit(visit._1, visit._2, visit._3),
          "insert" -> 0,
          "delete" -> 0
        ).toString()
    )
  }

  val idInstallation: Reads[Long] = (JsPath \ "idInstallation").read[Long]

  def getInstallationVisits(message: JsValue): String = {
    message.validate[(Long)](idInstallation).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      idInstallation => {
        Json.toJson(visitDao.getInstallationVisits(idInstallation)).toString()
      }
    )
  }

  def updateVisitAndInstallation(message: JsValue): String = {
    message.validate[VisitAndInstallation](VisitAndInstallation.format).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate VisitAndInstallation from path." + error),
      visitAndInstallation => database.withTransaction(c => {
        val updateVisit = visitDao.updateVisitWC(visitAndInstallation.idVisit, visitAndInstallation.user,
          visitAndInstallation.visit, c)
        val updateInstallation = installationDao.updateWC(visitAndInstallation.installation, c)
        // Each absent optional part adds 0. For example, a visit update of 1 row, an installation
        // update of 1 row and a borehole update of 1 row, with no other parts present, gives
        // update 3.
        val updateOthers = Seq(
          if(visitAndInstallation.borehole.isDefined) boreholeDao.updateWC(visitAndInstallation.borehole.get, c) else 0,
          if(visitAndInstallation.capture.isDefined) installationCaptureDao.updateWC(visitAndInstallation.capture.get, c) else 0,
          if(visitAndInstallation.lifting.isDefined) installationLiftingDao.updateWC(visitAndInstallation.lifting.get, c) else 0,
          if(visitAndInstallation.pumping.isDefined) installationPumpingDao.updateWC(visitAndInstallation.pumping.get, c) else 0,
          if(visitAndInstallation.step.isDefined) installationSTEPDao.updateWC(visitAndInstallation.step.get, c) else 0,
          if(visitAndInstallation.tank.isDefined) installationTankDao.updateWC(visitAndInstallation.tank.get, c) else 0,
          if(visitAndInstallation.treatment.isDefined) installationTreatmentDao.updateWC(visitAndInstallation.treatment.get, c) else 0
        ).sum
        Json.obj(
          "update" -> (updateVisit + updateInstallation + updateOthers),
          "insert" -> 0,
          "delete" -> 0
        )
      }).toString()
    )

  }
}
