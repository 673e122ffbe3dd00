/*
 * Handles PGSSE danger requests that arrive as JSON messages. Each method validates the message
 * against a Reads; on failure it returns the error built by ErrorUtil.getJsonError with a fixed
 * text, and on success it calls one PGSSEDao method and returns the result serialized as a JSON
 * string. Beyond the injected DAO and logger the methods share no mutable state, so they can be
 * called in any order.
 */
package controllers

import com.google.inject.Inject
import fr.aquasys.daeau.cms.domain.survey.danger.CmsDangerWithLinks
import fr.aquasys.daeau.installation.domain.pgsse.{DangerManagerParams, EntityWithLocationAndLinks}
import fr.aquasys.daeau.installation.itf.PGSSEDao
import fr.aquasys.daeau.installation.model.pgsse.DangerWithType
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import org.joda.time.DateTime
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import _root_.util.CommonReadUtil._

/**
 * Both constructor parameters are implicit, so logUtil and pgsseDao are in implicit scope for
 * every call in this class.
 */
class PGSSEController @Inject() (implicit logUtil : LogUtil,
                                 pgsseDao: PGSSEDao) {

  /**
   * Each danger in the list is serialized with the explicit DangerWithType.linkedStationWrites
   * rather than an implicitly resolved Writes.
   */
  def getPGSSEDangersWithType(message: JsValue) = {
    message.validate[DangerManagerParams].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate DangerManagerParams from path."),
      params => Json.toJson(pgsseDao.getDangersWithType(params))(Writes.traversableWrites(DangerWithType.linkedStationWrites)).toString
    )
  }

  def getDangerWithId(message: JsValue) = {
    message.validate(idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id => Json.toJson(pgsseDao.getDangerWithId(id)).toString
    )
  }

  /**
   * Reads only the "situationDate" field; any other field in the message is ignored.
   */
  val situationDateReads: Reads[DateTime] = (JsPath \ "situationDate").read[DateTime]

  /**
   * Each element of the returned collection is written with EntityWithLocationAndLinks.format.
   */
  def getPGSSEDangersWithLocation(message: JsValue) = {
    message.validate(situationDateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate situationDate from path."),
      situationDate => Json.toJson(pgsseDao.getDangersWithLocation(situationDate))(Writes.traversableWrites(EntityWithLocationAndLinks.format)).toString
    )
  }

  /**
   * The reply is a one-key object, for example {"insert": <DAO result>}, so callers read the
   * update outcome under "insert".
   */
  def updateDanger(message: JsValue) = {
    message.validate[CmsDangerWithLinks].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate CmsDangerWithLinks from path."),
      danger =>  Json.obj(
        "insert" -> pgsseDao.updateDanger(danger)
      ).toString
    )
  }

  /**
   * The reply wraps the DAO result under the "delete" key.
   */
  def deleteDanger(message: JsValue) = {
    message.validate(idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id =>  Json.obj(
        "delete" -> pgsseDao.deleteDanger(id)
      ).toString
    )
  }

}
