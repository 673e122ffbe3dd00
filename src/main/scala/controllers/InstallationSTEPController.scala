package controllers

import javax.inject.Inject

import dao.STEPTerritoryDao
import fr.aquasys.daeau.installation.domain.STEP.{STEPLinks, STEPWithLinks}
import fr.aquasys.daeau.installation.itf.InstallationSTEPDao
import fr.aquasys.daeau.installation.links.STEP.collectionBasins.{CollectionBasin, STEPCollectionBasinDao}
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import util.CommonReadUtil._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, JsString, JsValue, Json, Writes}

class InstallationSTEPController @Inject()(installationSTEPDao: InstallationSTEPDao,
                                           logUtil: LogUtil,
                                           STEPTerritoryDao: STEPTerritoryDao,
                                           STEPCollectionBasinDao: STEPCollectionBasinDao) {

  /**
   * Returns the installation STEP with its links matching the id, or a 404 error.
   */
  def getInstallationSTEP(message: JsValue): String = {
    // An invalid id gets getJsonError's default status. Only a valid id with no STEP gets 404.
    message.validate(idReads) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate id from path."
      ),
      id => installationSTEPDao.getWithLinks(id) match {
        case Some(step) => Json.toJson(step).toString
        case None => ErrorUtil.getJsonError(logUtil, s"Can't find installation STEP.", 404)
      })
  }

  /**
   * Reads the user and the STEP with its links.
   */
  val dataWithUser = ((JsPath \ "user").read[String] and
    (JsPath \ "data").read[STEPWithLinks]).tupled

  /**
   * Inserts the STEP if it doesn't exist yet, else updates it.
   */
  def updateInstallationSTEP(message: JsValue): String = {
    message.validate(dataWithUser) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate installation STEP object from json input : $error"
      ),
      {
        case (user, step) =>
          // An unknown idStation inserts the STEP and a known one updates it. Either way the row
          // count goes under "update", and "insert" and "delete" are always 0.
          installationSTEPDao.get(step.idStation) match {
            case None => {
              Json.obj(
                "update" -> installationSTEPDao.insert(step, user),
                "insert" -> 0,
                "delete" -> 0
              ).toString
            }
            case Some(_) => {
              Json.obj(
                "update" -> installationSTEPDao.update(step, user),
                "insert" -> 0,
                "delete" -> 0
              ).toString
            }
          }
      })
  }

  /**
   * Reads the user and the links of a STEP.
   */
  val linksRead = ((JsPath \ "user").read[String] and
    (JsPath \ "links").read[STEPLinks]).tupled

  /**
   * Updates the links of an existing STEP, or returns a 404 error.
   */
  def updateSTEPLinks(message: JsValue): String = {
    message.validate(linksRead) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate STEP object from json input : $error"
      ),
      {
        // The user is read but not passed on. The STEP must already exist under links.idStation
        // before updateLinks runs, otherwise the caller gets a 404.
        case (_, links) => installationSTEPDao.get(links.idStation) match {
          case None => ErrorUtil.getJsonError(logUtil, s"Can't find installation STEP.", 404)
          case Some(oldStep) =>
            Json.obj(
              "update" -> installationSTEPDao.updateLinks(links),
              "insert" -> 0,
              "delete" -> 0).toString
        }
      })
  }

  /**
   * Reads the STEP code and the optional activity and basin filters.
   */
  val emissionsReads = ((JsPath \ "code").read[String] and
    (JsPath \ "activities").readNullable[Seq[String]] and
    (JsPath \ "basins").readNullable[Seq[Int]]).tupled

  /**
   * Artisans emissions on the territory of a STEP, filtered by activities and basins.
   */
  def getArtisansEmissions(message: JsValue): String = {
    message.validate(emissionsReads) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate STEP object from json input : $error"
      ),
      {
        // A missing "activities" or "basins" key reads as None and is passed on as is. An empty
        // array reads as Some of an empty sequence, which is a different filter value.
        case (code, activities, basins) =>
          Json.toJson(STEPTerritoryDao.getArtisansEmissions(code, activities, basins)).toString
      })
  }

  /**
   * Industries emissions on the territory of a STEP, filtered by activities and basins.
   */
  def getIndustriesEmissions(message: JsValue): String = {
    message.validate(emissionsReads) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate STEP object from json input : $error"
      ),
      {
        case (code, activities, basins) =>
          Json.toJson(STEPTerritoryDao.getIndustriesEmissions(code, activities, basins)).toString
      })
  }

  /**
   * Domestic subscribers emissions of a STEP, by parameter.
   */
  def getDomesticSubscribersEmissions(message: JsValue): String = {
    // Each result tuple is read by position: the first field is the parameter code, the second the
    // label and the third the emission.
    message.validate(codeReads) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate STEP object from json input : $error"
      ),
      id =>
        Json.toJson(STEPTerritoryDao
          .getDomesticSubscribersEmissions(id).map(t => Json.obj("parameterCode" -> t._1, "label" -> t._2, "emission" -> t._3))).toString)
  }

  /**
   * Diagnosis of the territory of a STEP: count of entities per stat, an unknown stat being labelled "Inconnu".
   */
  def getSTEPTerritoryDiagnosis(message: JsValue): String = {
    message.validate(codeReads) fold(
      error => ErrorUtil.getJsonError(
        logUtil,
        s"Can't validate STEP object from json input : $error"
      ),
      codeStep =>
        Json.toJson(STEPTerritoryDao.getSTEPTerritoryDiagnosis(codeStep).map{
          case (stat, value) => Json.obj("stat" -> JsString(stat.getOrElse("Inconnu")), "value" -> value)
        }).toString
      )
  }

  /**
   * The message is ignored; all collection basins are returned.
   */
  def getAllBasins(message: JsValue): String = {
    // The writer is passed explicitly, so each basin is serialized with
    // CollectionBasin.accessibilitesWrites rather than any implicit Writes in scope.
    Json.toJson(STEPCollectionBasinDao.getAllCollectionBasins)(Writes.traversableWrites(CollectionBasin.accessibilitesWrites)).toString
  }
}
