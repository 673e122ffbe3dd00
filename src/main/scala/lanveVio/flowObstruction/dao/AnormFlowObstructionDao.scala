/*
 * Reads a flow obstruction by installation id: the installation row joined to its
 * inst_obstacles_ecoulement row, parsed by FlowObstruction.parser.
 */
package lanveVio.flowObstruction.dao

import javax.inject.Inject

import anorm._
import lanveVio.flowObstruction.domain.FlowObstruction
import play.api.db.Database

class AnormFlowObstructionDao @Inject()(database: Database) extends FlowObstructionDao {

  override def get(id: Int): Option[FlowObstruction] = database.withConnection { implicit c =>
    // The inner JOIN makes an installation that lacks an obstruction row come back as None, just
    // like an unknown id.
    SQL"""SELECT i.*, d.coderoe, d.typeobstacle, d.hauteurchute
          FROM aep_installations i JOIN inst_obstacles_ecoulement d ON d.codeinstallation = i.codeinstallation
          WHERE i.codeinstallation = $id""".as(FlowObstruction.parser.singleOpt)
  }
}
