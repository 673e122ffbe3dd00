package lanveVio.pollutedSoil.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.JsValue

class PollutedSoilController @Inject()(logUtil: LogUtil) {

  def getPollutedSoil(message: JsValue): String = ???

  def getPollutedSoils(message: JsValue): String = ???
}
