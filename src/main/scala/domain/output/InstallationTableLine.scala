/*
 * One row of the installation table, parsed from SQL columns, that implements
 * SieauFilteredTableLine. hash joins the text fields a search can match into one string, and
 * toLight lists every field as an Option in constructor order. The companion parser maps each
 * column to the field in the same position.
 */
package domain.output

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import util.SieauFilteredTableLine

/**
 * id is the only required field; the rest stay None when their column is null.
 */
case class InstallationTableLine(id: Int,
                                 code: Option[String],
                                 installationType: Option[Int],
                                 installationTypeLabel: Option[String],
                                 name: Option[String],
                                 townCode: Option[String],
                                 townName: Option[String],
                                 x: Option[Double],
                                 y: Option[Double],
                                 projection: Option[Int],
                                 projectionLabel: Option[String],
                                 dataOrigin: Option[String],
                                 jobExecutionId: Option[Int],
                                 status: Option[Int],
                                 statusLabel: Option[String],
                                 administratorId: Option[Int],
                                 administratorName: Option[String],
                                 operatorId: Option[Int],
                                 operatorName: Option[String],
                                 internalRef: Option[String],
                                 parcelCode: Option[String]) extends SieauFilteredTableLine {

  /**
   * Present values are joined with #, and absent ones are dropped, so positions are not kept: code
   * Some("A1"), name Some("Well") and all others None give A1#Well. Ids, coordinates and numeric
   * codes are left out.
   */
  override def hash(): String = Seq(code, name, townCode, townName, installationTypeLabel, statusLabel,
    administratorName, operatorName, internalRef, parcelCode).flatten.mkString("#")

  /**
   * id is wrapped in Some to match the others; the 21 entries follow constructor order, so a new
   * field must be added here in its place.
   */
  override def toLight(): Seq[Option[Any]] = Seq(Some(id), code, installationType, installationTypeLabel, name,
    townCode, townName, x, y, projection, projectionLabel, dataOrigin, jobExecutionId, status, statusLabel,
    administratorId, administratorName, operatorId, operatorName, internalRef, parcelCode)
}

object InstallationTableLine {
  /**
   * name reads the nom column and parcelCode reads codeparcellaire; the rest use lower-case column
   * names that match the fields.
   */
  val parser: RowParser[InstallationTableLine] = {
    get[Int]("id") ~
      get[Option[String]]("code") ~
      get[Option[Int]]("installationtype") ~
      get[Option[String]]("installationtypelabel") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("towncode") ~
      get[Option[String]]("townname") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("projection") ~
      get[Option[String]]("projectionlabel") ~
      get[Option[String]]("dataorigin") ~
      get[Option[Int]]("jobexecutionid") ~
      get[Option[Int]]("status") ~
      get[Option[String]]("statuslabel") ~
      get[Option[Int]]("administratorid") ~
      get[Option[String]]("administratorname") ~
      get[Option[Int]]("operatorid") ~
      get[Option[String]]("operatorname") ~
      get[Option[String]]("internalref") ~
      get[Option[String]]("codeparcellaire") map {
      // The bindings must stay in the chain's order, because ~ pairs columns by position.
      case id ~ code ~ installationType ~ installationTypeLabel ~ name ~ townCode ~ townName ~ x ~ y ~ projection ~
        projectionLabel ~ dataOrigin ~ jobExecutionId ~ status ~ statusLabel ~ administratorId ~ administratorName ~
        operatorId ~ operatorName ~ internalRef ~ parcelCode =>
        InstallationTableLine(id, code, installationType, installationTypeLabel, name, townCode, townName, x, y,
          projection, projectionLabel, dataOrigin, jobExecutionId, status, statusLabel, administratorId,
          administratorName, operatorId, operatorName, internalRef, parcelCode)
    }
  }
}
