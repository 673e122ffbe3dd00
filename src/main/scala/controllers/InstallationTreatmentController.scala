/*
 * Reads and upserts an installation treatment record from JSON messages, returning each outcome as
 * a JSON string. Reads validate the message with the shared idReads, and writes validate it with
 * dataWithUser, which pairs the acting user with the record. Both paths go through the DAO, and
 * validation or lookup failures become ErrorUtil.getJsonError strings.
 */
package controllers

import fr.aquasys.daeau.installation.itf.InstallationTreatmentDao
import fr.aquasys.daeau.installation.model.InstallationTreatment
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import javax.inject.Inject
import util.CommonReadUtil._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, JsValue, Json, Reads}

class InstallationTreatmentController @Inject() (installationTreatmentDao: InstallationTreatmentDao,
                                                 logUtil : LogUtil) {

  /**
   * Expects an object such as {"user": ..., "data": {...}}; validation fails if either key is
   * missing or has the wrong type.
   */
  val dataWithUser : Reads[(String, InstallationTreatment)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[InstallationTreatment]
    ).tupled

  /**
    * Select Installation Treatment from DB
    * @param message id of the station
    * @return the InstallationTreatment
    */
  def getInstallationTreatment(message: JsValue): String = {
    message.validate(idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => installationTreatmentDao.get(id) match {
        case Some(data) => Json.toJson(data).toString
        // An absent record is reported with code 404 rather than the default used for validation
        // errors.
        case None => ErrorUtil.getJsonError(logUtil, "Can't find installation Treatment.", 404)
      }
    )
  }

  /**
    * Update the InstallationTreatment from DB
    * @param message the InstallationTreatment to update
    * @return Json success / error
    */
  def updateInstallationTreatment(message: JsValue): String ={
    message.validate(dataWithUser).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation Treatment object from json input : " + error),
      data => {
        // An existing row for the station decides between insert and update, so one message works
        // both for new and existing stations.
        installationTreatmentDao.get(data._2.idStation.toInt) match {
          // The insert result is reported under "update", so callers see the same response shape
          // in both branches.
          case None => Json.obj(
            "update" -> installationTreatmentDao.insert(data._2, data._1),
            "insert" -> 0,
            "delete" -> 0
          ).toString
          case Some(_) => Json.obj(
            "update" -> installationTreatmentDao.update(data._2, data._1),
            "insert" -> 0,
            "delete" -> 0
          ).toString
        }
      }
    )
  }
}
