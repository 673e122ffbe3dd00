/*
 * Holds one line of the activities export, built from 15 SQL columns by the companion parser. All
 * columns are optional, so a null never fails the row. toStringLight renders the line as a
 * bracketed, comma-joined list in constructor order.
 */
package domain.territory

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.utils.StringUtil._

/** A line of the activities export */
case class TerritorySpecificExportActivites(category: Option[String],
                                            town: Option[String],
                                            establishment: Option[String],
                                            code: Option[String],
                                            siret: Option[String],
                                            townCode: Option[String],
                                            activityCode: Option[String],
                                            activity: Option[String],
                                            dischargeConvention: Option[Boolean],
                                            headcountTranche: Option[String],
                                            icpe: Option[Boolean],
                                            x: Option[Double],
                                            y: Option[Double],
                                            stepCode: Option[String],
                                            step: Option[String]) {
  /**
   * Text fields go through stringify, while booleans and numbers are written raw, or as the word
   * null when absent. Example: dischargeConvention Some(true), icpe None and x Some(1.5) appear as
   * true, null and 1.5 in their places.
   */
  def toStringLight: String = "[" + Seq(
    stringify(category), stringify(town), stringify(establishment), stringify(code), stringify(siret),
    stringify(townCode), stringify(activityCode), stringify(activity), dischargeConvention.getOrElse("null"),
    stringify(headcountTranche), icpe.getOrElse("null"), x.getOrElse("null"), y.getOrElse("null"),
    stringify(stepCode), stringify(step)
  ).mkString(",") + "]"
}

object TerritorySpecificExportActivites {
  val parser: RowParser[TerritorySpecificExportActivites] = {
    // establishment reads etablissement, code reads identifiant, headcountTranche reads
    // tranche_effectif and stepCode reads idstation.
    get[Option[String]]("categorie") ~
      get[Option[String]]("commune") ~
      get[Option[String]]("etablissement") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("siret") ~
      get[Option[String]]("codecommune") ~
      get[Option[String]]("codeactivite") ~
      get[Option[String]]("activite") ~
      get[Option[Boolean]]("conventiondeversement") ~
      get[Option[String]]("tranche_effectif") ~
      get[Option[Boolean]]("icpe") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[String]]("idstation") ~
      get[Option[String]]("step") map {
      // The pattern binds values by position, so it must follow the getter chain's order.
      case category ~ town ~ establishment ~ code ~ siret ~ townCode ~ activityCode ~ activity ~ dischargeConvention ~
        headcountTranche ~ icpe ~ x ~ y ~ stepCode ~ step =>
        TerritorySpecificExportActivites(category, town, establishment, code, siret, townCode, activityCode, activity,
          dischargeConvention, headcountTranche, icpe, x, y, stepCode, step)
    }
  }
}
