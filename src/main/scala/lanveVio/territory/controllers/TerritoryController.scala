/*
 * Handles request messages by querying two territory DAOs and returning each result as a JSON
 * string. Most handlers ignore the incoming message and serialize the DAO result with Json.toJson.
 * Two handlers first validate the message and return {"error":400} if it fails, logging the
 * validation errors through logUtil. The two export handlers build their arrays by joining each
 * row's toStringLight text.
 */
package lanveVio.territory.controllers

import javax.inject.{Inject, Singleton}

import dao.itf.TerritoryDao
import domain.territory.{TerritorySpecificExportActivites, TerritorySpecificExportPollutantsEmissions}
import fr.aquasys.daeau.installation.domain.territory.EmissionByActivity._
import fr.aquasys.daeau.installation.itf.InstallationTerritoryDao
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.Json.toJsFieldJsValueWrapper
import play.api.libs.json._

@Singleton
class TerritoryController @Inject()(implicit installationTerritoryDao: InstallationTerritoryDao,
                                    territoryDao: TerritoryDao,
                                    logUtil: LogUtil) {

  def getTerritoryActivities(message: JsValue): String = {
    Json.toJson(installationTerritoryDao.getTerritoryActivities()).toString()
  }

  def getTerritoryDiagnosis(message: JsValue): String = {
    // Each tuple becomes an object with its first element under "stat" and its second under
    // "value".
    Json.toJson(territoryDao.getTerritoryDiagnosis().map(tuple => {
      Json.obj(
        "stat" -> tuple._1,
        "value" -> tuple._2
      )
    })).toString()
  }

  def getTerritoryPollutants(message: JsValue): String = {
    Json.toJson(installationTerritoryDao.getTerritoryPollutants()).toString()
  }

  def getTerritoryPollutantsEmissions(message: JsValue): String = {
    Json.toJson(installationTerritoryDao.getTerritoryPollutantsEmissions()).toString()
  }

  def getEmissionsByActivity(message: JsValue): String = {
    // The message is read as a (String, Option[String]) pair: the first element becomes
    // activityCode and the second becomes categoryActivity. A failed read returns an error string
    // and does not throw.
    message.validate[(String, Option[String])](codeCategActivityRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get emissions by activity :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      success =>
        Json.toJson(
          installationTerritoryDao.getEmissionsByActivity(
            activityCode = success._1,
            categoryActivity = success._2
          )
        ).toString()
    )
  }

  /**
   * Reads a numeric codeInstallation, so {"codeInstallation": 12} yields 12, while a missing field
   * or a string value fails validation.
   */
  val emissionDeclarationRead: Reads[Long] = (JsPath \ "codeInstallation").read[Long]

  def getEmissionsDeclarations(message: JsValue): String = {
    message.validate[Long](emissionDeclarationRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get emissions declarations :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      success => Json.toJson(
        installationTerritoryDao.getEmissionsDeclarations(
          codeInstallation = success
        )
      ).toString()
    )
  }

  def getIndustrialSiteActivityStat(message: JsValue): String = {
    Json.toJson(territoryDao.getIndustrialSiteActivityStat()).toString()
  }

  /**
   * The array is assembled as text rather than through Json, so an empty result yields "[]" and
   * two rows a and b yield "[a,b]".
   */
  def getTerritorySpecifiExportActivities(message: JsValue): String = {
    "[" + territoryDao.getTerritorySpecifiExportActivities().map((x: TerritorySpecificExportActivites) => x.toStringLight).mkString(",") + """]"""
  }

  def getTerritorySpecificExportPollutantsEmissions(message: JsValue): String = {
    "[" + territoryDao.getTerritorySpecificExportPollutantsEmissions().map((x: TerritorySpecificExportPollutantsEmissions) => x.toStringLight).mkString(",") + """]"""
  }

  def getEstablishmentWithDischarges(message: JsValue): String = {
    Json.toJson(
      installationTerritoryDao.getEstablishmentWithDischarges
    ).toString
  }

}
