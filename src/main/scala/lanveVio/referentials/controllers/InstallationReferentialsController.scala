package lanveVio.referentials.controllers

import javax.inject.Inject

import dao.itf.ActivityDao
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsValue, Json}

class InstallationReferentialsController @Inject()(logUtil: LogUtil, activityDao: ActivityDao) {

  /**
   * The message is ignored; all activities of inst_activites, by code.
   */
  def getActivities(message: JsValue): String = Json.toJson(activityDao.getAll).toString
}
