/*
 * Reads polluted soils as installation rows joined to inst_sols_pollues, either by id or all of
 * them ordered by codeinstallation. The shared select has no WHERE clause, so each query appends
 * its own.
 */
package lanveVio.pollutedSoil.dao

import javax.inject.Inject

import anorm._
import lanveVio.pollutedSoil.domain.PollutedSoil
import play.api.db.Database

class AnormPollutedSoilDao @Inject()(database: Database) extends PollutedSoilDao {

  /**
   * The inner JOIN leaves out installations that have no polluted soil row.
   */
  private val select =
    """SELECT i.*, d.codebasol, d.naturepollution, d.etatsite
       FROM aep_installations i JOIN inst_sols_pollues d ON d.codeinstallation = i.codeinstallation"""

  override def get(id: Int): Option[PollutedSoil] = database.withConnection { implicit c =>
    SQL"#$select WHERE i.codeinstallation = $id".as(PollutedSoil.parser.singleOpt)
  }

  override def getAll: Seq[PollutedSoil] = database.withConnection { implicit c =>
    SQL"#$select ORDER BY i.codeinstallation".as(PollutedSoil.parser.*)
  }
}
