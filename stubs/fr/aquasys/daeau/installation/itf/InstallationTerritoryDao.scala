// Stand-in for the maker's territory DAO, on the territory tables of the schema and the stub table of the
// emission declarations (stubs/stub_schema.sql).
package fr.aquasys.daeau.installation.itf

import anorm.SqlParser.scalar
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.territory.EmissionByActivity
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{JsObject, Json}

@ImplementedBy(classOf[StubInstallationTerritoryDao])
trait InstallationTerritoryDao {
  def getTerritoryActivities(): Seq[JsObject]
  def getTerritoryPollutants(): Seq[JsObject]
  def getTerritoryPollutantsEmissions(): Seq[JsObject]
  def getEmissionsByActivity(activityCode: String, categoryActivity: Option[String]): Seq[EmissionByActivity]
  def getEmissionsDeclarations(codeInstallation: Long): Seq[JsObject]
  def getEstablishmentWithDischarges: Seq[JsObject]
}

class StubInstallationTerritoryDao @Inject()(database: Database) extends InstallationTerritoryDao {
  /** The rows of a query selecting one JSON text each. */
  private def rows(sql: SimpleSql[Row]): Seq[JsObject] = database.withConnection { implicit c =>
    sql.as(scalar[String].*).map(Json.parse(_).as[JsObject])
  }

  // The establishments: installations of type 1 with their industrial site.
  private val sites = "aep_installations i join inst_sites_indus s on s.codeinstallation = i.codeinstallation and i.typeinstallation = 1"
  // Their emissions: the rows of their activity and category.
  private val emissions = s"$sites join inst_activites_emissions e on e.codeactivite = s.codeactivite and e.categorieactivite = s.categorieactivite"

  def getTerritoryActivities(): Seq[JsObject] = rows(SQL"""select row_to_json(t)::text from (
    select a.codeactivite "activityCode", a.libelle "label", s.categorieactivite "categoryActivity", count(*) "nbEstablishments"
    from #$sites join inst_activites a on a.codeactivite = s.codeactivite group by 1, 2, 3 order by 1, 3) t""")

  def getTerritoryPollutants(): Seq[JsObject] = rows(SQL"""select row_to_json(t)::text from (
    select distinct p.code "parameterCode", p.nom "name", p.libellelong "longLabel"
    from analyses_parametres p join inst_activites_emissions e on e.codeparametre = p.code order by 1) t""")

  def getTerritoryPollutantsEmissions(): Seq[JsObject] = rows(SQL"""select row_to_json(t)::text from (
    select e.codeparametre "parameterCode", p.nom "name", s.categorieactivite "categoryActivity",
    count(*) "nbEstablishments", sum(e.fluxkgjourentreprise)::float8 "flowKgDay"
    from #$emissions left join analyses_parametres p on p.code = e.codeparametre group by 1, 2, 3 order by 1, 3) t""")

  def getEmissionsByActivity(activityCode: String, categoryActivity: Option[String]): Seq[EmissionByActivity] =
    database.withConnection { implicit c =>
      SQL"""select e.*, p.nom from inst_activites_emissions e left join analyses_parametres p on p.code = e.codeparametre
        where e.codeactivite = $activityCode and (${categoryActivity.isEmpty} or e.categorieactivite::text = $categoryActivity)
        order by e.categorieactivite, e.codeparametre""".as(EmissionByActivity.parser.*)
    }

  def getEmissionsDeclarations(codeInstallation: Long): Seq[JsObject] = rows(SQL"""select row_to_json(t)::text from (
    select d.annee "year", d.codeparametre "parameterCode", p.nom "name", d.fluxkgjour "flowKgDay"
    from stub_emissions_declarations d left join analyses_parametres p on p.code = d.codeparametre
    where d.codeinstallation = $codeInstallation order by 1, 2) t""")

  def getEstablishmentWithDischarges: Seq[JsObject] = rows(SQL"""select row_to_json(t)::text from (
    select i.codeinstallation "id", i.identifiant "code", i.nom "name", s.codeactivite "activityCode",
    s.categorieactivite "categoryActivity", json_agg(json_build_object('parameterCode', e.codeparametre,
    'flowKgDayCompany', e.fluxkgjourentreprise) order by e.codeparametre) "discharges"
    from #$emissions group by i.codeinstallation, s.codeinstallation order by 1) t""")
}
