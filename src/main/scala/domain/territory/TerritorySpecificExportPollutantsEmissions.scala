/*
 * Holds one row of pollutant emission figures, with every one of the twelve fields optional, and
 * gives three ways to produce or consume it. An Anorm row parser builds it from database columns
 * whose names differ from the JSON keys. A hand-written Play Format reads each JSON field on its
 * own so that every failing field is reported at once, and writes back only the fields that hold a
 * value. A compact bracketed text form and a separate reader for an integer id complete the
 * companion object.
 */
package domain.territory

import java.io.{PrintWriter, StringWriter}

import play.api.libs.json.{JsonValidationError => ValidationError}
import play.api.libs.json._
import play.api.libs.json.Reads._
import anorm.SqlParser.get
import anorm._
import fr.aquasys.utils.StringUtil._

case class TerritorySpecificExportPollutantsEmissions(categActivity: Option[String],
                                      dataSources: Option[String],
                                      codeActivity: Option[String],
                                      nbInstitutions: Option[Long],
                                      codeParameter: Option[String],
                                      name: Option[String],
                                      flowKgDayCompany: Option[Float],
                                      flowKgDayEmployee: Option[Float],
                                      nbSalaries: Option[Long],
                                      totalFlowEmployee: Option[Double],
                                      totalFlowCompany: Option[Double],
                                      totalEmissionInstitutions: Option[Double]) {
  /**
   * Joins the twelve fields in declaration order, so output can be matched by position; None
   * numbers print as the word null, and Float fields are widened first, so Some(0.1f) prints as
   * 0.10000000149011612.
   */
  def toStringLight: String = "[" +
    Seq(
      stringify(this.categActivity),
      stringify(this.dataSources),
      stringify(this.codeActivity),
      nbInstitutions.getOrElse("null"),
      stringify(this.codeParameter),
      stringify(this.name),
      flowKgDayCompany.map(_.toDouble).getOrElse("null"),
      flowKgDayEmployee.map(_.toDouble).getOrElse("null"),
      nbSalaries.getOrElse("null"),
      totalFlowEmployee.getOrElse("null"),
      totalFlowCompany.getOrElse("null"),
      totalEmissionInstitutions.getOrElse("null")
    ).mkString(",") + "]"
}

object TerritorySpecificExportPollutantsEmissions{
  implicit val format: Format[TerritorySpecificExportPollutantsEmissions] = new Format[TerritorySpecificExportPollutantsEmissions]{
    def reads(json: JsValue): JsResult[TerritorySpecificExportPollutantsEmissions] = {
      // validateOpt gives JsSuccess(None) when the key is missing or null and a JsError only for a
      // present value of the wrong type; repath prefixes that error with the field name.
      val o1 = (json \ "categActivity").validateOpt[String].repath(JsPath \ "categActivity")
      val o2 = (json \ "dataSources").validateOpt[String].repath(JsPath \ "dataSources")
      val o3 = (json \ "codeActivity").validateOpt[String].repath(JsPath \ "codeActivity")
      // A fractional value such as 2.5 fails here, because Long does not accept a non-integral
      // number.
      val o4 = (json \ "nbInstitutions").validateOpt[Long].repath(JsPath \ "nbInstitutions")
      val o5 = (json \ "codeParameter").validateOpt[String].repath(JsPath \ "codeParameter")
      val o6 = (json \ "name").validateOpt[String].repath(JsPath \ "name")
      val o7 = (json \ "flowKgDayCompany").validateOpt[Float].repath(JsPath \ "flowKgDayCompany")
      val o8 = (json \ "flowKgDayEmployee").validateOpt[Float].repath(JsPath \ "flowKgDayEmployee")
      val o9 = (json \ "nbSalaries").validateOpt[Long].repath(JsPath \ "nbSalaries")
      val o10 = (json \ "totalFlowEmployee").validateOpt[Double].repath(JsPath \ "totalFlowEmployee")
      val o11 = (json \ "totalFlowCompany").validateOpt[Double].repath(JsPath \ "totalFlowCompany")
      val o12 = (json \ "totalEmissionInstitutions").validateOpt[Double].repath(JsPath \ "totalEmissionInstitutions")

      (o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12) match {
        // The instance is built only when all twelve reads succeed; a single failure falls through
        // to the error case.
        case (JsSuccess(categActivity, _), JsSuccess(dataSources, _),
        JsSuccess(codeActivity, _), JsSuccess(nbInstitutions, _),
        JsSuccess(codeParameter, _), JsSuccess(name, _),
        JsSuccess(flowKgDayCompany, _), JsSuccess(flowKgDayEmployee, _),
        JsSuccess(nbSalaries, _), JsSuccess(totalFlowEmployee, _),
        JsSuccess(totalFlowCompany, _), JsSuccess(totalEmissionInstitutions, _)) =>

        try {
          JsSuccess(TerritorySpecificExportPollutantsEmissions(categActivity, dataSources, codeActivity, nbInstitutions,
          codeParameter, name, flowKgDayCompany, flowKgDayEmployee, nbSalaries, totalFlowEmployee, totalFlowCompany, totalEmissionInstitutions))
        } catch {
          // Instead of escaping from reads, the exception becomes a JsError whose message is the
          // full stack trace text.
          case ia: IllegalArgumentException =>
            val sw = new StringWriter
            ia.printStackTrace(new PrintWriter(sw))
            JsError(ValidationError(sw.toString, ia))
        }

        // gather the errors of every failed field
        case _ =>
          // Errors are concatenated rather than stopping at the first, so a payload with a string
          // in nbInstitutions and a number in name reports both paths.
          JsError(Seq(o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12).collect { case JsError(e) => e }.flatten)
      }
    }

    // None fields serialize to JsNull and are then dropped, so absent values are omitted keys
    // rather than nulls; an all-None instance writes {}, and reads turns it back into the same
    // all-None instance.
    def writes(territorySpecificExportPollutantsEmissions: TerritorySpecificExportPollutantsEmissions): JsObject = {
      JsObject(Seq(
        "categActivity" -> Json.toJson(territorySpecificExportPollutantsEmissions.categActivity),
        "dataSources" -> Json.toJson(territorySpecificExportPollutantsEmissions.dataSources),
        "codeActivity" -> Json.toJson(territorySpecificExportPollutantsEmissions.codeActivity),
        "nbInstitutions" -> Json.toJson(territorySpecificExportPollutantsEmissions.nbInstitutions),
        "codeParameter" -> Json.toJson(territorySpecificExportPollutantsEmissions.codeParameter),
        "name" -> Json.toJson(territorySpecificExportPollutantsEmissions.name),
        "flowKgDayCompany" -> Json.toJson(territorySpecificExportPollutantsEmissions.flowKgDayCompany),
        "flowKgDayEmployee" -> Json.toJson(territorySpecificExportPollutantsEmissions.flowKgDayEmployee),
        "nbSalaries" -> Json.toJson(territorySpecificExportPollutantsEmissions.nbSalaries),
        "totalFlowEmployee" -> Json.toJson(territorySpecificExportPollutantsEmissions.totalFlowEmployee),
        "totalFlowCompany" -> Json.toJson(territorySpecificExportPollutantsEmissions.totalFlowCompany),
        "totalEmissionInstitutions" -> Json.toJson(territorySpecificExportPollutantsEmissions.totalEmissionInstitutions)
      ).filterNot(_._2 == JsNull))
    }
  }

  /**
   * Every column is read as an Option, so SQL NULL becomes None, but a column missing from the
   * result set makes the row parse fail.
   */
  val parser: RowParser[TerritorySpecificExportPollutantsEmissions] = {
    get[Option[String]]("categorie_activite") ~
      get[Option[String]]("sourcedonnees") ~
      get[Option[String]]("codeactivite") ~
      get[Option[Long]]("nbetablissements") ~
      get[Option[String]]("codeparametre") ~
      get[Option[String]]("nom") ~
      get[Option[Float]]("fluxkgjourentreprise") ~
      get[Option[Float]]("fluxkgjouremploye") ~
      get[Option[Long]]("nbsalaries") ~
      get[Option[Double]]("totalfluxparemployes") ~
      get[Option[Double]]("totalfluxdesentreprises") ~
      get[Option[Double]]("totalemissionsetablissements") map {
      // Values are bound by position in the ~ chain, so swapping two columns of the same type
      // would silently swap their values rather than fail.
      case categActivity ~ dataSources ~ codeActivity ~ nbInstitutions ~ codeParameter ~ name ~ flowKgDayCompany ~ flowKgDayEmployee ~ nbSalaries ~ totalFlowEmployee ~ totalFlowCompany ~ totalEmissionInstitutions=>
        TerritorySpecificExportPollutantsEmissions(categActivity, dataSources, codeActivity, nbInstitutions,
        codeParameter, name, flowKgDayCompany, flowKgDayEmployee, nbSalaries, totalFlowEmployee, totalFlowCompany, totalEmissionInstitutions)
    }
  }

  /**
   * Reads a required integer at the JSON root key "id", independent of the case class fields; it
   * fails when the key is absent or not an Int.
   */
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
}
