/*
 * Answers territory-level statistics queries against installation, industrial-site and activity
 * tables through Anorm. Each method runs one fixed SQL statement with no parameters and maps the
 * rows through a parser. Every method borrows its own connection from the injected Play database
 * for the span of its query, so the methods share no state and can be called in any order. Across
 * the queries, installation type 1 rows are establishments and type 21 rows are domestic ones.
 * Activity categories 1 and 2 split sites into industrial and artisan groups.
 */
package dao.anorms

import javax.inject.Inject

import anorm.{SqlParser, SqlStringInterpolation, ~}
import dao.itf.TerritoryDao
import domain.territory.{IndustrialSiteActivityStat, TerritorySpecificExportActivites, TerritorySpecificExportPollutantsEmissions}
import play.api.db.Database

/**
 * The database arrives as an implicit constructor parameter, but each method uses it explicitly
 * through withConnection. That call hands the connection back when the block ends, including when
 * the query throws.
 */
class AnormInstallationTerritoryDao @Inject()(implicit database: Database) extends TerritoryDao {

  /**
   * Counts sites per section, where the section is the first character of the site's activity
   * code, so a code such as C1071 falls in section C. The inner join keeps only sites whose
   * section character is itself a code in inst_activites, so sites without such an entry, or with
   * a null code, are left out. Rows are sorted by section ascending, and an empty table gives an
   * empty Seq.
   */
  override def getIndustrialSiteActivityStat(): Seq[IndustrialSiteActivityStat] = {
    database.withConnection { implicit c =>
      SQL"""select left(inst_sites_indus.codeactivite,1) Section, inst_activites.libelle, count(*) nb_etablissements
               from inst_sites_indus inner join inst_activites on (left(inst_sites_indus.codeactivite,1)=inst_activites.codeactivite)
               group by left(inst_sites_indus.codeactivite,1),inst_activites.libelle
               order by 1 asc
               """.as(IndustrialSiteActivityStat.parser.*)
    }
  }

  /**
   * Returns seven (label, count) pairs, largest count first. Each union branch yields exactly one
   * row, because count(*) without group by gives 0 when nothing matches. The three category counts
   * cover only type 1 installations that have a linked site: category 1, category 2, and category
   * 3 together with a null category. An installation joined to several site rows is counted once
   * per row.
   */
  override def getTerritoryDiagnosis(): Seq[(String, Long)] = {

    database.withConnection { implicit c =>
      // Columns are read by their 1-based position because the count columns carry no alias. The
      // trailing map turns each Anorm a ~ b pair into a plain tuple.
      val parser = SqlParser.get[String](1) ~ SqlParser.get[Long](2)
      // The closing order by 2 sorts the whole union, not just the last branch. Since every branch
      // has a different label, union never merges two rows.
      SQL"""
                 select 'Etablissements' as stat, count(*) from aep_installations where typeinstallation=1
                     union
                 select 'Domestiques', count(*) from aep_installations where typeinstallation=21
                     union
                 select 'Industries', count(*) from aep_installations
                     inner join inst_sites_indus
                         on (aep_installations.codeInstallation=inst_sites_indus.codeInstallation and categorieActivite=1)
                     where typeinstallation=1
                     union
                 select 'Artisans', count(*) from aep_installations
                     inner join inst_sites_indus
                         on (aep_installations.codeInstallation=inst_sites_indus.codeInstallation and categorieActivite=2)
                     where typeinstallation=1
                     union
                 select 'Activités domestiques', count(*) from aep_installations
                     inner join inst_sites_indus
                         on (aep_installations.codeInstallation=inst_sites_indus.codeInstallation
                             and (categorieActivite=3 or categorieActivite is null))
                     where typeinstallation=1
                     union
                 select 'ICPE', count(*) from inst_sites_indus where icpe=true
                     union
                 select 'Conventionnées', count(*) from inst_sites_indus where conventiondeversement=true
                     order by 2 desc
                """.as(parser.*).map { case a ~ b => (a, b) }
    }
  }

  /**
   * Builds the installation export in two branches: type 1 establishments with site, commune,
   * activity, category and headcount labels, and type 21 installations labelled Domestique with
   * their site columns set to null. Left joins keep an installation even when its site, commune or
   * labels are missing, leaving those columns null. An installation linked to several stations
   * appears once per link. Rows are sorted by category, commune, then installation name.
   */
  override def getTerritorySpecifiExportActivities(): Seq[TerritorySpecificExportActivites] = {
    database.withConnection { implicit c =>

      // Both branches must keep the same fifteen columns in the same order, because union matches
      // columns by position and TerritorySpecificExportActivites.parser reads the result.
      // codes_sandre is joined twice, filtered by champ, for the category and headcount labels; a
      // null champ also matches. aep_installations is joined again as step, meaning the type 2
      // installation reached through lien_stations, with typestationliee 7 for establishments and
      // 8 for domestic ones.
      SQL"""select LEX_Categories.libelle categorie, communes.nom commune, aep_installations.nom etablissement, aep_installations.identifiant, siret, communes.codecommune , inst_sites_indus.codeactivite, inst_activites.libelle activite, conventionDeversement, LEX_Effectifs.libelle tranche_effectif, icpe, aep_installations.x, aep_installations.y,
                idstation, step.nom step
                from aep_installations left join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                left join communes on (aep_installations.codecommune=communes.codecommune)
                left join inst_activites on (inst_sites_indus.codeactivite=inst_activites.codeactivite)
                left join codes_sandre LEX_Categories on (inst_sites_indus.categorieActivite=LEX_Categories.code and (LEX_Categories.champ='ACTIVITES.CATEGORIE' or LEX_Categories.champ is null))
                left join codes_sandre LEX_Effectifs on (inst_sites_indus.trancheeffectif=LEX_Effectifs.code and (LEX_Effectifs.champ='SITE_INDUS.EFFECTIF' or LEX_Effectifs.champ is null))
                left join lien_stations on (lien_stations.idstationliee=aep_installations.identifiant and typestation=7 and typestationliee=7)
                left join aep_installations step on (idstation=step.identifiant and step.typeinstallation=2)
                where aep_installations.typeinstallation=1
                union
                select 'Domestique', communes.nom, aep_installations.nom, aep_installations.identifiant, null siret, communes.codecommune , null codeactivite, null activite, null conventionDeversement, null Effectif, null icpe, aep_installations.x, aep_installations.y,
                idstation, step.nom
                from aep_installations
                left join communes on (aep_installations.codecommune=communes.codecommune)
                left join lien_stations on (lien_stations.idstationliee=aep_installations.identifiant and typestation=7 and typestationliee=8)
                left join aep_installations step on (idstation=step.identifiant and step.typeinstallation=2)
                where aep_installations.typeinstallation=21
                order by 1,2,3""".as(TerritorySpecificExportActivites.parser.*)
    }
  }

  /**
   * Lists emission rates per activity and per pollutant, with totals, in two mirrored branches:
   * artisan for category 2 and industriel for category 1. For each activity, subqueries count type
   * 1 establishments and estimate employees by mapping each site's headcount band to a fixed
   * number. For example, bands 1, 2 and 11 give 1+4+15 = 20 employees, and an unmapped band yields
   * null, which sum skips. totalFluxParEmployes multiplies the per-employee daily flux by that
   * estimate, so 0.5 kg times 20 gives 10.
   */
  override def getTerritorySpecificExportPollutantsEmissions(): Seq[TerritorySpecificExportPollutantsEmissions] = {
    database.withConnection { implicit c =>

      // totalFluxDesEntreprises multiplies the per-company flux by the establishment count.
      // totalEmissionsEtablissements sums that same product over every activity of the branch's
      // category for one parameter, so its value repeats on each row of that parameter. The
      // nbEtablissements is not null filter drops emission rules whose activity has no
      // establishment. sourcedonnees 0 shows as RSDE and any other value as BDREP. Edits to one
      // branch or its nested subqueries must be repeated in the other, and the column order must
      // match TerritorySpecificExportPollutantsEmissions.parser.
      SQL"""select distinct 'artisan' as categorie_activite, case when sourcedonnees=0 then 'RSDE' else 'BDREP' end sourcedonnees, inst_activites_emissions.codeactivite, act_artisans.nbEtablissements, inst_activites_emissions.codeparametre, analyses_parametres.nom,fluxkgjourentreprise,
                fluxkgjouremploye, act_artisans.nbSalaries, fluxkgjouremploye*nbsalaries totalFluxParEmployes, fluxkgjourentreprise*act_artisans.nbEtablissements totalFluxDesEntreprises, totalEmissionsEtablissements
                from inst_activites_emissions
                inner join analyses_parametres on (inst_activites_emissions.codeParametre=analyses_parametres.code)
                left join
                (select activites.codeactivite, inst_activites_emissions.codeparametre, activites.nbEtablissements nbEtablissements, activites.nbSalaries nbSalaries
                 from inst_activites_emissions
                inner join (
                select inst_activites.codeactivite, count(*) nbEtablissements,
                sum(case
                when trancheeffectif in (0,-1) then 0 when trancheeffectif=1 then 1 when trancheeffectif=2 then 4 when trancheeffectif=3 then 8 when trancheeffectif=11 then 15
                when trancheeffectif=12 then 35 when trancheeffectif=21 then 75 when trancheeffectif=22 then 150 when trancheeffectif=31 then 225 when trancheeffectif=32 then 375
                when trancheeffectif=41 then 750 when trancheeffectif=42 then 1500 when trancheeffectif=51 then 3500 when trancheeffectif=52 then 7500 when trancheeffectif=53 then 10000
                end) nbSalaries
                 from aep_installations
                inner join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                inner join inst_activites on (inst_sites_indus.codeactivite=inst_activites.codeactivite and inst_sites_indus.categorieactivite=2)
                where aep_installations.typeinstallation=1
                group by inst_activites.codeactivite) activites on (activites.codeactivite=inst_activites_emissions.codeactivite)
                where inst_activites_emissions.categorieActivite=2) act_artisans on (inst_activites_emissions.codeactivite=act_artisans.codeactivite and inst_activites_emissions.codeparametre=act_artisans.codeparametre)
                left join
                (select inst_activites_emissions.codeparametre, sum(fluxkgjourentreprise*activites.nbetablissements) totalEmissionsEtablissements
                 from inst_activites_emissions
                inner join (
                select inst_activites.codeactivite, count(*) nbEtablissements,
                sum(case
                when trancheeffectif in (0,-1) then 0 when trancheeffectif=1 then 1 when trancheeffectif=2 then 4 when trancheeffectif=3 then 8 when trancheeffectif=11 then 15
                when trancheeffectif=12 then 35 when trancheeffectif=21 then 75 when trancheeffectif=22 then 150 when trancheeffectif=31 then 225 when trancheeffectif=32 then 375
                when trancheeffectif=41 then 750 when trancheeffectif=42 then 1500 when trancheeffectif=51 then 3500 when trancheeffectif=52 then 7500 when trancheeffectif=53 then 10000
                end) salaries
                 from aep_installations
                inner join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                inner join inst_activites on (inst_sites_indus.codeactivite=inst_activites.codeactivite and inst_sites_indus.categorieactivite=2)
                where aep_installations.typeinstallation=1
                group by inst_activites.codeactivite) activites on (activites.codeactivite=inst_activites_emissions.codeactivite)
                where inst_activites_emissions.categorieactivite=2
                group by inst_activites_emissions.codeparametre) act_etablissements on (inst_activites_emissions.codeparametre=act_etablissements.codeparametre)
                where inst_activites_emissions.categorieactivite=2 and act_artisans.nbEtablissements is not null
                union
                select distinct 'industriel', case when sourcedonnees=0 then 'RSDE' else 'BDREP' end sourcedonnees, inst_activites_emissions.codeactivite, act_artisans.nbEtablissements, inst_activites_emissions.codeparametre, analyses_parametres.nom,fluxkgjourentreprise,
                fluxkgjouremploye, act_artisans.nbSalaries, fluxkgjouremploye*nbsalaries totalFluxParEmployes, fluxkgjourentreprise*act_artisans.nbEtablissements totalFluxDesEntreprises, totalEmissionsEtablissements
                from inst_activites_emissions
                inner join analyses_parametres on (inst_activites_emissions.codeParametre=analyses_parametres.code)
                left join
                (select activites.codeactivite, inst_activites_emissions.codeparametre, activites.nbEtablissements nbEtablissements, activites.nbSalaries nbSalaries
                 from inst_activites_emissions
                inner join (
                select inst_activites.codeactivite, count(*) nbEtablissements,
                sum(case
                when trancheeffectif in (0,-1) then 0 when trancheeffectif=1 then 1 when trancheeffectif=2 then 4 when trancheeffectif=3 then 8 when trancheeffectif=11 then 15
                when trancheeffectif=12 then 35 when trancheeffectif=21 then 75 when trancheeffectif=22 then 150 when trancheeffectif=31 then 225 when trancheeffectif=32 then 375
                when trancheeffectif=41 then 750 when trancheeffectif=42 then 1500 when trancheeffectif=51 then 3500 when trancheeffectif=52 then 7500 when trancheeffectif=53 then 10000
                end) nbSalaries
                 from aep_installations
                inner join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                inner join inst_activites on (inst_sites_indus.codeactivite=inst_activites.codeactivite and inst_sites_indus.categorieactivite=1)
                where aep_installations.typeinstallation=1
                group by inst_activites.codeactivite) activites on (activites.codeactivite=inst_activites_emissions.codeactivite)
                where inst_activites_emissions.categorieActivite=1) act_artisans on (inst_activites_emissions.codeactivite=act_artisans.codeactivite and inst_activites_emissions.codeparametre=act_artisans.codeparametre)
                left join
                (select inst_activites_emissions.codeparametre, sum(fluxkgjourentreprise*activites.nbetablissements) totalEmissionsEtablissements
                 from inst_activites_emissions
                inner join (
                select inst_activites.codeactivite, count(*) nbEtablissements,
                sum(case
                when trancheeffectif in (0,-1) then 0 when trancheeffectif=1 then 1 when trancheeffectif=2 then 4 when trancheeffectif=3 then 8 when trancheeffectif=11 then 15
                when trancheeffectif=12 then 35 when trancheeffectif=21 then 75 when trancheeffectif=22 then 150 when trancheeffectif=31 then 225 when trancheeffectif=32 then 375
                when trancheeffectif=41 then 750 when trancheeffectif=42 then 1500 when trancheeffectif=51 then 3500 when trancheeffectif=52 then 7500 when trancheeffectif=53 then 10000
                end) salaries
                 from aep_installations
                inner join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                inner join inst_activites on (inst_sites_indus.codeactivite=inst_activites.codeactivite and inst_sites_indus.categorieactivite=1)
                where aep_installations.typeinstallation=1
                group by inst_activites.codeactivite) activites on (activites.codeactivite=inst_activites_emissions.codeactivite)
                where inst_activites_emissions.categorieactivite=1
                group by inst_activites_emissions.codeparametre) act_etablissements on (inst_activites_emissions.codeparametre=act_etablissements.codeparametre)
                where inst_activites_emissions.categorieactivite=1 and act_artisans.nbEtablissements is not null
                order by 1,2,4""".as(TerritorySpecificExportPollutantsEmissions.parser.*)
    }
  }

}
