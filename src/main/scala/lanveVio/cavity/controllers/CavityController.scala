/*
 * Answers a cavity request. It validates the id with idReads and loads the cavity through
 * CavityDao, then returns the cavity's JSON, a 404 error when none is found, or an error string
 * when the id is invalid.
 */
package lanveVio.cavity.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import lanveVio.cavity.dao.CavityDao
import util.CommonReadUtil.idReads
import play.api.libs.json.{JsValue, Json}

class CavityController @Inject()(cavityDao: CavityDao, logUtil: LogUtil) {

  def getCavity(message: JsValue): String = {
    message.validate(idReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => cavityDao.get(id) match {
        case Some(cavity) => Json.toJson(cavity).toString()
        case None => ErrorUtil.getJsonError(logUtil, "Can't find cavity.", 404)
      }
    )
  }
}
