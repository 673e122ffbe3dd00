/*
 * Loads one cavity by installation code by joining aep_installations with inst_cavites; singleOpt
 * gives None when no row matches and fails if several do.
 */
package lanveVio.cavity.dao

import javax.inject.Inject

import anorm._
import lanveVio.cavity.domain.Cavity
import play.api.db.Database

class AnormCavityDao @Inject()(database: Database) extends CavityDao {

  override def get(id: Int): Option[Cavity] = database.withConnection { implicit c =>
    SQL"""SELECT i.*, d.typecavite, d.profondeur, d.volume
          FROM aep_installations i JOIN inst_cavites d ON d.codeinstallation = i.codeinstallation
          WHERE i.codeinstallation = $id""".as(Cavity.parser.singleOpt)
  }
}
