/*
 * Answers polluted soil read messages with JSON strings. It returns either one site by the
 * message's id, with a 404 error reply when none is found, or all sites, in which case the message
 * is not read.
 */
package lanveVio.pollutedSoil.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import lanveVio.pollutedSoil.dao.PollutedSoilDao
import util.CommonReadUtil.idReads
import play.api.libs.json.{JsValue, Json}

class PollutedSoilController @Inject()(pollutedSoilDao: PollutedSoilDao, logUtil: LogUtil) {

  def getPollutedSoil(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => pollutedSoilDao.get(id) match {
        case Some(pollutedSoil) => Json.toJson(pollutedSoil).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find polluted soil.", 404)
      }
    )
  }

  def getPollutedSoils(message: JsValue): String = Json.toJson(pollutedSoilDao.getAll).toString()
}
