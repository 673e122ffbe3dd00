package lanveVio.cavity.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.JsValue

class CavityController @Inject()(logUtil: LogUtil) {

  def getCavity(message: JsValue): String = ???
}
