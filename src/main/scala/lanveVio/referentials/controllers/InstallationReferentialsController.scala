package lanveVio.referentials.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.JsValue

class InstallationReferentialsController @Inject()(logUtil: LogUtil) {

  def getActivities(message: JsValue): String = ???
}
