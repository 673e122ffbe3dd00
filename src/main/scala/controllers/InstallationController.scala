/*
 * Serves installation data as message handlers: each public method takes a JSON message, validates
 * it with a Play JSON Reads, calls one or more DAOs and returns the outcome as a JSON string
 * rather than a typed response. Validation failures are logged and answered with an error object,
 * usually {"error":400}, so callers always get a string back. The read handlers that check access
 * first ask userDao which installation stations the user may see, then branch on
 * CommonReadUtil.getAllowedInstallations: forbidden gives an empty result, all gives an unfiltered
 * query, and anything else limits the query to those station ids. The class holds no mutable
 * state, only injected DAOs and reusable Reads fields.
 */
package controllers

import javax.inject.{Inject, Singleton}

import constants.StationTypeConstants._
import util.{CommonReadUtil, SieauFilteredTableLine}
import dao.itf.{InstallationAnalysisDao, InstallationTableDao, LinkedStationDao}
import dao.rpc.UserDao
import domain.{InstallationAnalysis, InstallationTableInput}
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.installation.domain.{InstallationLinks, InstallationWithLinks}
import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.installation.itf.borehole.InstallationBoreholeDao
import fr.aquasys.daeau.installation.model.Installation.{installationLocalisationReads, mergeRead}
import fr.aquasys.daeau.installation.model.{Installation, InstallationType}
import fr.aquasys.daeau.station.domain.input.GetAllQueryParams
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._

@Singleton
class InstallationController @Inject()(installationDao: InstallationDao,
                                       linkedStationDao: LinkedStationDao,
                                       installationAnalysisDao: InstallationAnalysisDao,
                                       installationBoreholeDao: InstallationBoreholeDao,
                                       installationTableDao: InstallationTableDao,
                                       userDao: UserDao,
                                       sieauParametersDao: SieauParametersDao,
                                       logUtil: LogUtil) extends Producer {
  /**
   * Reads the mandatory "user" name and optional "queryParams" into a pair. A message without
   * "user" fails validation even if its query params are valid.
   */
  val installationParamsUserReads: Reads[(String, Option[GetAllQueryParams])] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "queryParams").readNullable[GetAllQueryParams]).tupled

  def getInstallation(message: JsValue): String = {
    message.validate(installationParamsUserReads).fold(
      error => {
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => {
        val validateUser = params._1
        val queryParams = params._2
        // Light mode needs all three conditions: params present, lightMode present, and lightMode
        // true. For example, {"queryParams":{}} or lightMode false both give the full output.
        val lightMode: Boolean = queryParams.isDefined && queryParams.get.lightMode.isDefined && queryParams.get.lightMode.get
        // The returned station identifiers are strings; they are converted to Int only in the
        // restricted branch below.
        val allowStations = this.userDao.getAvailableStation(validateUser, TYPE_STATION_INSTALLATION)
        // Both contributor type codes are looked up on every call and passed to the full-output
        // DAO query; the light query does not take them.
        val operatorCode = sieauParametersDao.getString("contributorTypeOperator", "SIEAU")
        val administratorCode = sieauParametersDao.getString("contributorTypeAdministrator", "SIEAU")

        val allowedInstallations = CommonReadUtil.getAllowedInstallations(allowStations)

        // Left carries light rows and Right carries full outputs, so the serialisation step below
        // knows which format to write. The forbidden case still picks the side that matches
        // lightMode, though both empty sides render as "[]".
        val installations = allowedInstallations match {
          case FORBIDEN => if(lightMode) Left(Seq()) else Right(Seq())
          case ALL =>
            if(lightMode)
              Left(this.installationDao.getAllLight(queryParams))
            else Right(this.installationDao.getAll(queryParams, None, administratorCode, operatorCode))
          case _ =>
            val allowStationsIds = Some(allowStations.map(station => station.toInt))
            if(lightMode)
              Left(this.installationDao.getAllLight(queryParams, allowStationsIds))
            else Right(this.installationDao.getAll(queryParams, allowStationsIds, administratorCode, operatorCode))
        }
        installations match {
          // Light rows are joined by hand from each row's toStringLight text, giving a JSON array
          // string with no Play writer. An empty list gives "[" + "" + "]", that is "[]".
          case Left(installationsLight) => "[" + installationsLight.map(installation => installation.toStringLight).mkString(",") + "]"
          case Right(installations) => Json.toJson(installations)(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
        }
      }
    )
  }

  /**
   * The message is ignored; the result is the DAO's specific list in light string form, with no
   * user access check.
   */
  def getListSPecific(message: JsValue) : String = {
    val operatorCode = sieauParametersDao.getString("contributorTypeOperator", "SIEAU")
    val administratorCode = sieauParametersDao.getString("contributorTypeAdministrator", "SIEAU")
    "[" + installationDao.getListSpecific(administratorCode, operatorCode).map(installation => installation.toStringLight).mkString(",") + "]"
  }

  /**
   * Shared by getInstallationByIds and getInstallationAnalysisByIds; "installationIds" is
   * required, though it may be an empty array.
   */
  val installationIdsReads: Reads[(String, Seq[Int])] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "installationIds").read[Seq[Int]]
    ).tupled
  def getInstallationByIds(message: JsValue): String = {
    message.validate(installationIdsReads).fold(
      error => {
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => {
        val operatorCode = sieauParametersDao.getString("contributorTypeOperator", "SIEAU")
        val administratorCode = sieauParametersDao.getString("contributorTypeAdministrator", "SIEAU")
        val validateUser = params._1
        val installationIds = params._2

        // An empty id list returns "[]" at once, skipping the user and permission lookups.
        if (installationIds.nonEmpty) {
          val allowStations = this.userDao.getAvailableStation(validateUser, TYPE_STATION_INSTALLATION)

          val allowedInstallations = CommonReadUtil.getAllowedInstallations(allowStations)

          allowedInstallations match {
            case FORBIDEN => Json.toJson(Seq.empty)(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
            case ALL =>
              Json.toJson(this.installationDao.getAllByIds(installationIds, administratorCode, operatorCode))(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
            case _ =>
              val allowStationsIds = allowStations.map(station => station.toInt)
              // Requested ids are intersected with the allowed ones, keeping request order. For
              // example, request [3,5,7] with allowed stations ["5","9"] queries only [5].
              Json.toJson(this.installationDao.getAllByIds(installationIds.filter(allowStationsIds.contains) , administratorCode, operatorCode))(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
          }
        } else {
          Json.toJson(Seq.empty)(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
        }
      }
    )
  }

  /**
   * The message is ignored and every convention analysis is returned, with no user check.
   */
  def getAllInstallationConventionsAnalysis(message: JsValue) : String = {
    Json.toJson(this.installationAnalysisDao.getAllConventionsAnalysis).toString()
  }


  def getAllInstallationWithGeoOutput(message: JsValue) : String = {
    // Only the user name is read; the geo output is limited by the same permission branching as
    // the other list handlers.
    message.validate(CommonReadUtil.userReads).fold(
      error => {
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      validateUser => {
        val allowStations = this.userDao.getAvailableStation(validateUser, TYPE_STATION_INSTALLATION)

        CommonReadUtil.getAllowedInstallations(allowStations) match {
          case FORBIDEN => Json.toJson(Seq.empty)(Writes.traversableWrites(InstallationsOutput.installationOutputWrites)).toString()
          case ALL =>
            Json.toJson(this.installationDao.getAllWithGeoOutput()).toString()
          case _ =>
            // Unlike the other handlers, the geo query takes the allowed station ids as Double
            // values.
            val ids = allowStations.map(station => station.toDouble)
            Json.toJson(this.installationDao.getAllWithGeoOutputByIds(ids)).toString()
        }
      }
    )

  }
  /**
   * The message is ignored; all installations with geo data are returned without any permission
   * filtering, as are the BSS codes below.
   */
  def getAllInstallationWithGeoData(message: JsValue) : String = {
    Json.toJson(this.installationDao.getAllInstallationWithGeo).toString()
  }

  def getAllInstallationBssCode(message: JsValue) : String = {
    Json.toJson(this.installationDao.getAllBssCode).toString()
  }

  def getAllInstallationWithGeoFromIdExploitation(message: JsValue): String = {
    message.validate(CommonReadUtil.idReads).fold(
      error => {
        logUtil.error("Can't validate id exploitation:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idExploitation => {
        // The result of the exploitation lookup is serialised as returned, so an empty match gives
        // an empty JSON value, not an error.
        Json.toJson(this.installationDao.getInstallationWithGeoFromIdExploitation(idExploitation)).toString()
      }
    )
  }

  def getInstallationWithId(message: JsValue) : String = {
    message.validate(Installation.idAndUserRead).fold(
      error => {
        logUtil.error("Can't get installation:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {case (id, user) =>
        // Permission is checked after validation, so a malformed message gets 400 and never
        // reaches userDao.
        val allowStations = this.userDao.getAvailableStation(user, TYPE_STATION_INSTALLATION)

        // Local helper shared by the two permitted branches; a missing installation becomes
        // {"error":404}.
        def getInstallation(id : Int) = this.installationDao.getWithLinks(id) match {
          case Some(result) => Json.toJson(result).toString()
          case None => Json.obj("error" -> 404).toString()
        }

        CommonReadUtil.getAllowedInstallations(allowStations) match {
          // Being denied access gives the same 404 as a missing installation, so the caller cannot
          // tell the two apart.
          case FORBIDEN => Json.obj("error" -> 404).toString()
          case ALL => getInstallation(id)
          case _ =>
            // In the restricted case the id must appear among the user's stations after Int
            // conversion; otherwise a 404 is returned without querying the installation.
            if (allowStations.map(station => station.toInt).contains(id)) {
              getInstallation(id)
            } else {
              Json.obj("error" -> 404).toString()
            }
        }
      }
    )
  }


  def getInstallationTypes(message: JsValue) : String = {
    Json.toJson(this.installationDao.getInstallationTypes).toString()
  }

  def updateInstallationTypes(message: JsValue) : String = {
    // The whole body must be a JSON array of installation types; the DAO's update result is
    // returned under "update".
    message.validate[Seq[InstallationType]].fold(
      error => {
        logUtil.error("Can't parse installation type:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      installationTypes => {
        Json.obj("update" -> this.installationDao.updateInstallationTypes(installationTypes)).toString()
      }
    )
  }

  def getInstallationAssociatedSite(message: JsValue) : String = {
    message.validate(Installation.idRead).fold(
      error => {
        logUtil.error("Can't get installation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idInstallation => {
        // Linked stations are looked up by the installation's code, not its id, so an installation
        // with no code gets a logged 404 even though it exists.
        this.installationDao.get(idInstallation) match {
          case Some(result) =>
            result.code match {
              case Some(code) =>
                Json.toJson(this.linkedStationDao.getStationLinks(code)).toString()
              case None =>
                logUtil.error("Can't get installation code for installation : " + idInstallation)
                Json.obj("error" -> 404).toString()
            }
          case None =>
            Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  def getInstallationAnalysis(message: JsValue) : String = {

    message.validate(InstallationAnalysis.idRead).fold(
      error => {
        logUtil.error("Can't get installation analysis:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idInstallationAnalysis => {
        // Returns the DAO result for the analysis id as is; no permission check is applied.
        Json.toJson(this.installationAnalysisDao.get(idInstallationAnalysis)).toString()
      }
    )
  }

  /**
   * Reads the installation type as a required Int and two optional dates; missing dates reach the
   * DAO as None.
   */
  val typeAndDatesRead: Reads[(Int, Option[DateTime], Option[DateTime])] = (
    (JsPath \ "installationType").read[Int] and
      (JsPath \ "startDate").readNullable[DateTime] and
      (JsPath \ "endDate").readNullable[DateTime]
    ).tupled
  def getInstallationAnalysisByType(message: JsValue) : String = {

    message.validate(typeAndDatesRead).fold(
      error => {
        logUtil.error("Can't get installation analysis:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => {
        // The tuple is passed positionally: type, start date, end date.
        Json.toJson(this.installationAnalysisDao.getByType(read._1, read._2, read._3)).toString()
      }
    )
  }

  def getInstallationAnalysisByIds(message: JsValue) : String = {
    message.validate(installationIdsReads).fold(
      error => {
        logUtil.error("Can't get installation analysis:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => {
        // The user part of the pair is not used here; an empty id list returns "[]" without
        // calling the DAO.
        if (read._2.length > 0)
          Json.toJson(this.installationAnalysisDao.getByIds(read._2)).toString()
        else
          Json.toJson(Seq.empty[InstallationAnalysis]).toString()
      }
    )
  }

  def createInstallationAnalysis(message: JsValue) : String = {
    message.validate(InstallationAnalysis.installationAnalysisReads).fold(
      error => {
        logUtil.error("Can't create installation analysis:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => {
        // Only the second element of the read tuple is passed to create; the first is ignored.
        Json.obj("insert"-> this.installationAnalysisDao.create(read._2)).toString()
      }
    )
  }

  def createInstallation(message: JsValue): String = {
    message.validate[InstallationWithLinks].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation object from json input : " + error),
      installationInput => {
        // The duplicate check runs only when a code is given, so an installation with no code is
        // always inserted. An existing code gives status 409.
        if(installationInput.code.isDefined && this.installationDao.exists(installationInput.code.get)){
          ErrorUtil.getJsonError(logUtil, "Installation code already exists", 409)
        }else {
          // The insert returns the new id together with the insert result, and both go into the
          // response next to zero update and delete counts.
          val (id, result) = this.installationDao.insert(installationInput)
          Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
        }
      }
    )
  }

  def updateInstallation(message: JsValue): String = {
    // The filter rejects a message with no "id", reporting the error at the "id" path, so the
    // id.get calls below always find a value.
    message.validate[InstallationWithLinks].filter(JsError(JsPath \ "id", "error.path.missing"))(_.id.isDefined).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation object from json input :" + error),
      installationRead => {
        this.installationDao.get(installationRead.id.get) match {
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation with such id.", 404)
          case Some(previousInstallation) =>
            // A missing type counts as -1 on both sides. For example, previous Some(0) and new
            // None compare 0 with -1, so they differ; two missing types are equal and nothing is
            // deleted.
            if(previousInstallation.installationType.getOrElse(-1) != installationRead.installationType.getOrElse(-1)){
                // Type changed away from borehole (0): drop its borehole data
                if(previousInstallation.installationType.getOrElse(-1) == 0){
                  // The borehole rows are deleted before the installation update, using the stored
                  // installation's id.
                  this.installationBoreholeDao.delete(previousInstallation.id)
                }
              }
            // The update count is returned under "update", with insert and delete fixed at 0.
            val result = this.installationDao.update(installationRead)
            Json.obj("update" ->result,"insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }

  /**
   * The "user" value is required by this Reads but never used by updateInstallationLinks.
   */
  val linksRead: Reads[(String, InstallationLinks)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "links").read[InstallationLinks]
    ).tupled

  def updateInstallationLinks(message: JsValue): String = {
    message.validate(linksRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate installation object from json input : " + error),
      readInput => {
        val links = readInput._2
        // The links' idStation is treated as the installation id; the lookup only checks that the
        // installation exists before the links are written.
        this.installationDao.get(links.idStation) match {
          case None => ErrorUtil.getJsonError(logUtil, "Can't find installation with such id.", 404)
          case Some(previousInstallation) =>
            val result = this.installationDao.updateLinks(links)
            Json.obj("update" ->result,"insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }

  def deleteInstallation(message: JsValue): String = {
    message.validate(Installation.idRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      idInstallation => Json.obj("update" -> 0 ,"insert" -> 0,"delete" -> this.installationDao.delete(idInstallation)).toString()
    )
  }

def updateContact (message: JsValue) : String = {
    message.validate(Installation.installationContactReads).fold(
      error => {
        logUtil.error("Error validate Json to get installation id :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => Json.obj("update" -> this.installationDao.updateContact(params._1, params._2, params._3), "insert" -> 0).toString()
    )
  }

  // UPDATE INSTALLATION LOCALISATION
  def updateLocalisation(message: JsValue) : String = {
    // installationLocalisationReads yields five values, which are passed in order to
    // updateLocalisation.
    message.validate(installationLocalisationReads).fold(
      error => {
        logUtil.error("Error validate Json to get Hydrological station id and localisation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => Json.obj("update" ->
        this.installationDao.updateLocalisation(params._1, params._2, params._3, params._4, params._5), "insert" -> 0).toString()
    )
  }

  // MERGE INSTALLATIONS
  def mergeInstallation(message: JsValue) : String = {
    message.validate(mergeRead).fold(
      error => {
        logUtil.error("Error validate Json :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      mergeIds => {
        // The three merge values are passed in order, and the DAO's result is returned under
        // "update".
        Json.obj("update" -> this.installationDao.mergeInstallation(mergeIds._1, mergeIds._2, mergeIds._3)).toString()
      }
    )
  }

  // CHANGE INSTALLATION BSS_CODE
  def changeBssCode(message: JsValue) : String = {
    // The four fields read by changeCodeRead go to changeBssCode in order, and an invalid message
    // gets status 400.
    message.validate(Installation.changeCodeRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Error validate Json :\n" + error, 400),
      params => {
        Json.obj("update" -> this.installationDao.changeBssCode(params._1, params._2, params._3, params._4)).toString()
      }
    )
  }

  // GET AAC
  def getAllAAC(message: JsValue) : String = {
      // The message is ignored; every AAC record is returned, with no user check.
      Json.toJson(this.installationDao.getAllAAC).toString()
  }
  def getAllContributorLink(message: JsValue) : String = {
    // The message is ignored; every contributor link is returned, with no user check.
    Json.toJson(this.installationDao.getAllContributorLink).toString()
  }

  def installationTable(message: JsValue): String = {
    message.validate[InstallationTableInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't parse installation table input, " + error, 400),
      installationTableInput => {
        val operatorCode = sieauParametersDao.getString("contributorTypeOperator", "SIEAU")
        val administratorCode = sieauParametersDao.getString("contributorTypeAdministrator", "SIEAU")
        // The user name comes from the table input itself rather than from a separate "user"
        // field.
        val allowStations = this.userDao.getAvailableStation(installationTableInput.user, TYPE_STATION_INSTALLATION)

        val sqlResults = CommonReadUtil.getAllowedInstallations(allowStations) match {
          case FORBIDEN => Seq()
          case ALL =>
            this.installationTableDao.getInstallationTable(installationTableInput, administratorCode, operatorCode)
          case _ =>
            val allowStationsIds = allowStations.map(station => station.toInt)
            val table = this.installationTableDao.getInstallationTable(installationTableInput, administratorCode, operatorCode)
            // The full table is fetched, then rows are kept in allowed-list order, one per allowed
            // id that has a row. For example, allowed ["9","2"] with table rows for ids 2 and 4
            // gives just row 2.
            allowStationsIds.flatMap(id => table.find(_.id == id))
        }
        // Search filtering and preview limits are applied to the permitted rows here, after the
        // SQL query, using the input's searchValue, forceLoad and previewSize.
        SieauFilteredTableLine.generateJson(sqlResults, installationTableInput.searchValue, installationTableInput.forceLoad, installationTableInput.previewSize)
      }

    )
  }



}
