package dao.anorm

import javax.inject.Inject

import anorm.SqlParser.get
import anorm.{SqlStringInterpolation, ~}
import dao.STEPTerritoryDao
import domain.territory.STEPTerritoryEmissions
import play.api.db.Database

/**
 * The territory of a STEP: the establishments (typestationliee 7) and domestic subscribers (typestationliee 8)
 * linked to it in lien_stations by their identifiant. An establishment's collection basin is
 * inst_sites_indus.bassincollecte.
 */
class AnormSTEPTerritoryDao @Inject()(database: Database) extends STEPTerritoryDao {

  override def getArtisansEmissions(idStation: String, activities: Option[Seq[String]],
                                    basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions] =
    getEmissions(idStation, 2, activities, basins)

  override def getIndustriesEmissions(idStation: String, activities: Option[Seq[String]],
                                      basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions] =
    getEmissions(idStation, 1, activities, basins)

  /**
   * Per parameter, the sum of the flux per company of the linked establishments of one activity category. A
   * missing filter keeps every establishment, an empty one keeps none.
   */
  private def getEmissions(idStation: String, category: Int, activities: Option[Seq[String]],
                           basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions] = {
    database.withConnection { implicit c =>
      SQL"""select e.codeparametre, p.nom, sum(e.fluxkgjourentreprise)::float8 emission
            from lien_stations l
            inner join aep_installations i on (i.identifiant=l.idstationliee and i.typeinstallation=1)
            inner join inst_sites_indus s on (s.codeinstallation=i.codeinstallation and s.categorieactivite=$category)
            inner join inst_activites_emissions e on (e.codeactivite=s.codeactivite and e.categorieactivite=$category)
            left join analyses_parametres p on (p.code=e.codeparametre)
            where l.idstation=$idStation and l.typestation=7 and l.typestationliee=7
            and (${activities.isEmpty} or s.codeactivite = any(${activities.getOrElse(Nil).toArray[String]}))
            and (${basins.isEmpty} or s.bassincollecte = any(${basins.getOrElse(Nil).map(Int.box).toArray[Integer]}))
            group by e.codeparametre, p.nom
            order by e.codeparametre""".as(STEPTerritoryEmissions.parser.*)
    }
  }

  /**
   * Per parameter, the domestic (category 3) fluxes of inst_activites_emissions summed over the linked subscribers.
   */
  override def getDomesticSubscribersEmissions(idStation: String): Seq[(String, String, Option[Double])] = {
    database.withConnection { implicit c =>
      SQL"""select e.codeparametre, p.nom, sum(e.fluxkgjourentreprise)::float8 emission
            from lien_stations l
            inner join aep_installations i on (i.identifiant=l.idstationliee and i.typeinstallation=21)
            inner join inst_activites_emissions e on (e.categorieactivite=3)
            inner join analyses_parametres p on (p.code=e.codeparametre)
            where l.idstation=$idStation and l.typestation=7 and l.typestationliee=8
            group by e.codeparametre, p.nom
            order by e.codeparametre""".as(STEPTerritoryEmissions.parser.*)
        .map(e => (e.parameterCode, e.label.getOrElse(""), e.emission))
    }
  }

  /**
   * The linked establishments counted by activity category label (None when unknown), and the linked domestic
   * subscribers; largest count first.
   */
  override def getSTEPTerritoryDiagnosis(idStation: String): Seq[(Option[String], Long)] = {
    database.withConnection { implicit c =>
      SQL"""select getSandreLabel('ACTIVITES.CATEGORIE', s.categorieactivite) stat, count(*)
            from lien_stations l
            inner join aep_installations i on (i.identifiant=l.idstationliee and i.typeinstallation=1)
            left join inst_sites_indus s on (s.codeinstallation=i.codeinstallation)
            where l.idstation=$idStation and l.typestation=7 and l.typestationliee=7
            group by 1
            union all
            select 'Domestiques', count(*)
            from lien_stations l
            inner join aep_installations i on (i.identifiant=l.idstationliee and i.typeinstallation=21)
            where l.idstation=$idStation and l.typestation=7 and l.typestationliee=8
            order by 2 desc""".as((get[Option[String]](1) ~ get[Long](2)).map { case a ~ b => (a, b) }.*)
    }
  }
}
