package lanveVio.industrialSite.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsObject, JsValue, Reads}

class IndustrialSiteController @Inject()(logUtil: LogUtil) {

  val industrialSiteRead: Reads[JsObject] = Reads.JsObjectReads

  val industrialSiteUpdateRead: Reads[JsObject] = Reads.JsObjectReads

  def industrialSitesTable(message: JsValue): String = ???

  def getIndustrialSite(message: JsValue): String = ???

  def getIndustrialSites(message: JsValue): String = ???

  def getIndustrialSitesDashboard(message: JsValue): String = ???

  def updateIndustrialSite(message: JsValue): String = ???

  def createIndustrialSite(message: JsValue): String = ???
}
