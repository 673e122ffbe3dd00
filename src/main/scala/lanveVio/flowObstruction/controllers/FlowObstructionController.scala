package lanveVio.flowObstruction.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.JsValue

class FlowObstructionController @Inject()(logUtil: LogUtil) {

  def getFlowObstruction(message: JsValue): String = ???
}
