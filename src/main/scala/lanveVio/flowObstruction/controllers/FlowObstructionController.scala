/*
 * Answers a flow obstruction request. It validates the id with idReads and fetches the record
 * through FlowObstructionDao, then returns its JSON, a 404 error when none is found, or an error
 * string when the id is invalid.
 */
package lanveVio.flowObstruction.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import lanveVio.flowObstruction.dao.FlowObstructionDao
import util.CommonReadUtil.idReads
import play.api.libs.json.{JsValue, Json}

class FlowObstructionController @Inject()(flowObstructionDao: FlowObstructionDao, logUtil: LogUtil) {

  def getFlowObstruction(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => flowObstructionDao.get(id) match {
        case Some(flowObstruction) => Json.toJson(flowObstruction).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find flow obstruction.", 404)
      }
    )
  }
}
