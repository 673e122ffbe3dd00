/*
 * Models an industrial site for both JSON and the database. format reads and writes messages,
 * parser builds sites from the DAO's select columns, and hash, toLight and toStringLight give the
 * forms that SieauFilteredTableLine works with.
 */
package lanveVio.industrialSite.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Format, Json}
import util.SieauFilteredTableLine

/** An installation of type 1 with its inst_sites_indus row; id and townName are ignored on write. */
case class IndustrialSite(id: Option[Int],
                          code: Option[String],
                          name: Option[String],
                          townCode: Option[String],
                          townName: Option[String],
                          x: Option[Double],
                          y: Option[Double],
                          projection: Option[Int],
                          status: Option[Int],
                          activityCode: Option[String],
                          categoryActivity: Option[Int],
                          siret: Option[String],
                          headcountTranche: Option[Int],
                          icpe: Option[Boolean],
                          dischargeConvention: Option[Boolean],
                          dataSource: Option[Int]) extends SieauFilteredTableLine {

  /**
   * Joins the present values of six text fields with #. None values are dropped by flatten, so
   * code A, no name and town B give "A#B".
   */
  override def hash(): String = Seq(code, name, townCode, townName, activityCode, siret).flatten.mkString("#")

  /**
   * Twelve values in a fixed order that leaves out projection, status, headcountTranche and
   * dataSource. The tests read id at index 0 and siret at index 9.
   */
  override def toLight(): Seq[Option[Any]] = Seq(id, code, name, townCode, townName, x, y, activityCode,
    categoryActivity, siret, icpe, dischargeConvention)

  def toStringLight: String = SieauFilteredTableLine.stringify(toLight())
}

object IndustrialSite {
  /**
   * Every field is an Option, so any object without a wrongly typed field reads successfully, and
   * None fields are left out when writing.
   */
  implicit val format: Format[IndustrialSite] = Json.format[IndustrialSite]

  val parser: RowParser[IndustrialSite] = {
    // codeinstallation is read as a required Int and wrapped in Some, so every parsed site has an
    // id. The sixteen getters follow the case class fields in order.
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("codecommune") ~
      get[Option[String]]("townname") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("typeprojection") ~
      get[Option[Int]]("statut") ~
      get[Option[String]]("codeactivite") ~
      get[Option[Int]]("categorieactivite") ~
      get[Option[String]]("siret") ~
      get[Option[Int]]("trancheeffectif") ~
      get[Option[Boolean]]("icpe") ~
      get[Option[Boolean]]("conventiondeversement") ~
      get[Option[Int]]("sourcedonnees") map {
      case id ~ code ~ name ~ townCode ~ townName ~ x ~ y ~ projection ~ status ~ activityCode ~ categoryActivity ~
        siret ~ headcountTranche ~ icpe ~ dischargeConvention ~ dataSource =>
        IndustrialSite(Some(id), code, name, townCode, townName, x, y, projection, status, activityCode,
          categoryActivity, siret, headcountTranche, icpe, dischargeConvention, dataSource)
    }
  }
}
