/*
 * Maps installation analysis rows and JSON inputs. InstallationAnalysis is built from SQL columns
 * by a RowParser and is read and written as JSON, with Joda DateTime handled by the imported Joda
 * reads and writes. InstallationConventionsAnalysis is only parsed and written. Each parser chains
 * column getters with ~ and destructures them in the same order in its map.
 */
package domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import util.CommonReadUtil
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/**
 * code comes from the codeinstallation column; every other field may be absent.
 */
case class InstallationAnalysis(code: Int,
                                analysisDate: Option[DateTime],
                                producerCode: Option[Int],
                                result: Option[Double],
                                parameterCode: Option[String],
                                unitCode: Option[String],
                                remarkCode: Option[String],
                                analysisRef: Option[String],
                                analysisComment: Option[String])

object InstallationAnalysis {
  /**
   * JSON keys are the field names, so a None is left out on write and a missing key is accepted on
   * read.
   */
  implicit val format: Format[InstallationAnalysis] = Json.format[InstallationAnalysis]

  val parser: RowParser[InstallationAnalysis] = {
    // A null codeinstallation makes the row fail to parse, because it is the only non-optional
    // column.
    get[Int]("codeinstallation") ~
      get[Option[DateTime]]("dateanalyse") ~
      get[Option[Int]]("codeproducteur") ~
      get[Option[Double]]("resultat") ~
      get[Option[String]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Option[String]]("coderemarque") ~
      get[Option[String]]("referenceanalyse") ~
      get[Option[String]]("commentaireanalyse") map {
      case code ~ analysisDate ~ producerCode ~ result ~ parameterCode ~ unitCode ~ remarkCode ~ analysisRef ~ analysisComment =>
        InstallationAnalysis(code, analysisDate, producerCode, result, parameterCode, unitCode, remarkCode, analysisRef, analysisComment)
    }
  }

  /**
   * Reuses the shared id Reads under this name.
   */
  val idRead: Reads[Int] = CommonReadUtil.idReads

  /**
   * Expects a user string and an analysis array whose elements follow format.
   */
  val installationAnalysisReads: Reads[(String, Seq[InstallationAnalysis])] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "analysis").read[Seq[InstallationAnalysis]]
    ).tupled
}

case class InstallationConventionsAnalysis(siret: Option[String],
                                           name: Option[String],
                                           analysisDate: Option[DateTime],
                                           result: Option[Double],
                                           parameterCode: Option[String],
                                           parameterLabel: Option[String],
                                           unitCode: Option[String],
                                           analysisComment: Option[String],
                                           stepCode: Option[String],
                                           stepName: Option[String])

object InstallationConventionsAnalysis {
  implicit val writes: Writes[InstallationConventionsAnalysis] = Json.writes[InstallationConventionsAnalysis]

  /**
   * parameterLabel is read from libellelong, stepCode from idstation and stepName from stepnom, so
   * queries must expose those column names.
   */
  val parser: RowParser[InstallationConventionsAnalysis] = {
    get[Option[String]]("siret") ~
      get[Option[String]]("nom") ~
      get[Option[DateTime]]("dateanalyse") ~
      get[Option[Double]]("resultat") ~
      get[Option[String]]("codeparametre") ~
      get[Option[String]]("libellelong") ~
      get[Option[String]]("codeunite") ~
      get[Option[String]]("commentaireanalyse") ~
      get[Option[String]]("idstation") ~
      get[Option[String]]("stepnom") map {
      case siret ~ name ~ analysisDate ~ result ~ parameterCode ~ parameterLabel ~ unitCode ~ analysisComment ~ stepCode ~ stepName =>
        InstallationConventionsAnalysis(siret, name, analysisDate, result, parameterCode, parameterLabel, unitCode, analysisComment, stepCode, stepName)
    }
  }
}
