/*
 * Stores an industrial site as two rows: an aep_installations row with typeinstallation 1 and an
 * optional inst_sites_indus row keyed by the same codeinstallation. Every read reuses one select
 * and extends its WHERE clause with AND. Writes run in a transaction that first writes the
 * installation row and then upserts the site row through saveSite.
 */
package lanveVio.industrialSite.dao

import java.sql.Connection
import javax.inject.Inject

import anorm._
import lanveVio.industrialSite.domain.{IndustrialSite, IndustrialSiteTableInput}
import play.api.db.Database

class AnormIndustrialSiteDao @Inject()(database: Database) extends IndustrialSiteDao {

  /**
   * The LEFT JOIN keeps type-1 installations that have no site row; their site columns then parse
   * as None.
   */
  private val select =
    """SELECT i.codeinstallation, i.identifiant, i.nom, i.codecommune, getTownName(i.codecommune) townname, i.x, i.y,
         i.typeprojection, i.statut, s.codeactivite, s.categorieactivite, s.siret, s.trancheeffectif, s.icpe,
         s.conventiondeversement, s.sourcedonnees
       FROM aep_installations i LEFT JOIN inst_sites_indus s ON s.codeinstallation = i.codeinstallation
       WHERE i.typeinstallation = 1"""

  override def get(id: Int): Option[IndustrialSite] = database.withConnection { implicit c =>
    // #$ pastes the select in as raw SQL text, while $id is sent as a bound parameter.
    SQL"#$select AND i.codeinstallation = $id".as(IndustrialSite.parser.singleOpt)
  }

  override def getAll: Seq[IndustrialSite] = database.withConnection { implicit c =>
    SQL"#$select ORDER BY i.codeinstallation".as(IndustrialSite.parser.*)
  }

  override def getTable(input: IndustrialSiteTableInput): Seq[IndustrialSite] = database.withConnection { implicit c =>
    // Each criterion has the form (value IS NULL OR column = value), so a None criterion switches
    // that filter off. For example, with only activityCode Some("C10") set, just the rows whose
    // codeactivite is C10 remain. Installations without a site row have a null codeactivite, so
    // they never match a set activity code.
    SQL"""#$select
         AND (${input.city} IS NULL OR i.codecommune = ${input.city})
         AND (${input.activityCode} IS NULL OR s.codeactivite = ${input.activityCode})
         AND (${input.categoryActivity} IS NULL OR s.categorieactivite = ${input.categoryActivity})
         AND (${input.icpe} IS NULL OR s.icpe = ${input.icpe})
         ORDER BY i.codeinstallation""".as(IndustrialSite.parser.*)
  }

  override def insert(site: IndustrialSite): Int = database.withTransaction { implicit c =>
    val id = SQL"""INSERT INTO aep_installations (identifiant, typeinstallation, nom, codecommune, x, y, typeprojection,
                     statut, datemaj)
                   VALUES (${site.code}, 1, ${site.name}, ${site.townCode}, ${site.x}, ${site.y}, ${site.projection},
                     ${site.status}, now())
                   RETURNING codeinstallation""".as(SqlParser.scalar[Int].single)
    // This runs in the same transaction, so if the site write fails, the installation insert is
    // undone too.
    saveSite(id, site)
    id
  }

  override def update(id: Int, site: IndustrialSite): Int = database.withTransaction { implicit c =>
    val result = SQL"""UPDATE aep_installations SET identifiant = ${site.code}, nom = ${site.name},
                         codecommune = ${site.townCode}, x = ${site.x}, y = ${site.y}, typeprojection = ${site.projection},
                         statut = ${site.status}, datemaj = now()
                       WHERE codeinstallation = $id AND typeinstallation = 1""".executeUpdate()
    // The type check in the WHERE clause gives result 0 for other installation types and for
    // unknown ids. saveSite is then skipped, so no site row is written for them.
    if (result > 0) saveSite(id, site)
    result
  }

  /** Inserts the site's row, or updates the model's columns of the one there, keeping the others. */
  private def saveSite(id: Int, site: IndustrialSite)(implicit c: Connection): Int =
    // A None field is bound as null on both paths, so an update message that leaves out a field
    // clears it in inst_sites_indus.
    SQL"""INSERT INTO inst_sites_indus (codeinstallation, codeactivite, categorieactivite, siret, trancheeffectif, icpe,
            conventiondeversement, sourcedonnees)
          VALUES ($id, ${site.activityCode}, ${site.categoryActivity}, ${site.siret}, ${site.headcountTranche},
            ${site.icpe}, ${site.dischargeConvention}, ${site.dataSource})
          ON CONFLICT (codeinstallation) DO UPDATE SET codeactivite = excluded.codeactivite,
            categorieactivite = excluded.categorieactivite, siret = excluded.siret,
            trancheeffectif = excluded.trancheeffectif, icpe = excluded.icpe,
            conventiondeversement = excluded.conventiondeversement, sourcedonnees = excluded.sourcedonnees""".executeUpdate()
}
