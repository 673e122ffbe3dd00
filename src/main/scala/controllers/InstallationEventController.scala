/*
 * Serves installation event requests carried as JSON messages, and each method returns a JSON
 * string. Every method except getInstallationAllEvents first validates the message with a
 * play-json Reads. A failure becomes an error string from ErrorUtil.getJsonError, and a success is
 * passed to InstallationEventDao and its outcome serialised. Writes answer with an object of
 * update, insert and delete counts, where only the operation performed carries the dao's result.
 * sendByMail also publishes on the MAIL_SEND topic through the Producer this class extends.
 */
package controllers

import javax.inject.Inject

import dao.InstallationEventDao
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import fr.aquasys.daeau.installation.domain.InstallationEvent
import fr.aquasys.daeau.installation.domain.InstallationEvent._
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.utils.EventUtil
import domain.input.InstallationEventInput
import play.api.libs.json.{JsValue, Json}

object InstallationEventController {
  /** Topic routing key of the mails handed to the mail server */
  val MAIL_SEND = "mail.send"
}

class InstallationEventController @Inject()(installationEventDao: InstallationEventDao, logUtil: LogUtil) extends Producer {

  /**
   * The message content is ignored; the dao's full result is serialised as it is.
   */
  def getInstallationAllEvents(message: JsValue): String =
    Json.toJson(installationEventDao.getAll()).toString

  def getInstallationEvents(message: JsValue): String = {
    message.validate(idRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation id from json input : " + error),
      id => Json.toJson(installationEventDao.getEventsByInstallation(id)).toString
    )
  }

  def getInstallationEvent(message: JsValue): String = {
    message.validate(installationEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation event ids from json input : " + error),
      ids => installationEventDao.find(ids._1, ids._2) match {
        case Some(event) => Json.toJson(event).toString
        case None => ErrorUtil.getJsonError(logUtil, "Can't find installation event.", 404)
      }
    )
  }

  def updateInstallationEvent(message: JsValue): String = {
    message.validate(installationEventUpdateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation event object from json input : " + error),
      read => Json.obj("update" -> installationEventDao.update(read._2, read._1), "insert" -> 0, "delete" -> 0).toString
    )
  }

  def deleteInstallationEvent(message: JsValue): String = {
    message.validate(installationEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation event ids from json input : " + error),
      ids => Json.obj("update" -> 0, "insert" -> 0, "delete" -> installationEventDao.delete(ids._1, ids._2)).toString
    )
  }

  def insertInstallationEvent(message: JsValue): String = {
    message.validate(InstallationEventInput.installationEventCreateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation event object from json input : " + error),
      event => {
        // insert yields a pair: the first part is reported as the insert count and the second is
        // returned as id.
        val (result, number) = installationEventDao.insert(event)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> number).toString
      }
    )
  }

  def sendByMail(message: JsValue): String = {
    message.validate(EventUtil.eventIdAndStationIdAndEmailRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate event mail from json input : " + error),
      read => installationEventDao.find(read._2, read._1) match {
        case None => ErrorUtil.getJsonError(logUtil, "Can't find installation event.", 404)
        case Some(event) =>
          // The mail is published before the reply is built, and the reply reports sent as 1 once
          // sendTopic returns.
          sendTopic(InstallationEventController.MAIL_SEND, Json.obj(
            "email" -> read._3,
            "subject" -> s"Installation ${event.code} - event ${event.number}",
            "message" -> mailBody(event)
          ).toString)
          Json.obj("sent" -> 1).toString
      }
    )
  }

  /**
   * Builds the body as one "Label: value" line per field that is Some, skipping the rest. Example:
   * date Some(d), eventType None, comment Some("ok") and every other field None give two lines,
   * "Date: d" and "Comment: ok".
   */
  private def mailBody(event: InstallationEvent): String = Seq(
    "Date" -> event.date, "Type" -> event.eventType, "Comment" -> event.comment,
    "Diagnostic" -> event.diagnostic, "Deadline" -> event.diagnosticDeadline, "Updated by" -> event.updateLogin
  ).collect { case (label, Some(value)) => s"$label: $value" }.mkString("\n")

  def getEventsByCampaign(message: JsValue): String = {
    // The validated campaign id and user are passed to the dao in that order, and its result is
    // serialised.
    message.validate(CampaignInput.idAndUserRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate campaign id and user from json input : " + error),
      read => Json.toJson(installationEventDao.getCampaignEvent(read._1, read._2)).toString
    )
  }
}
