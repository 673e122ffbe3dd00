package controllers

import javax.inject.Inject

import dao.InstallationEventDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.JsValue

class InstallationEventController @Inject()(installationEventDao: InstallationEventDao, logUtil: LogUtil) extends Producer {

  def getInstallationAllEvents(message: JsValue): String = ???

  def getInstallationEvents(message: JsValue): String = ???

  def getInstallationEvent(message: JsValue): String = ???

  def updateInstallationEvent(message: JsValue): String = ???

  def deleteInstallationEvent(message: JsValue): String = ???

  def insertInstallationEvent(message: JsValue): String = ???

  def sendByMail(message: JsValue): String = ???

  def getEventsByCampaign(message: JsValue): String = ???
}
