/*
 * Reads every inst_activites row through Activity.parser, ordered by codeactivite, as the
 * database-backed ActivityDao.
 */
package dao.anorms

import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.itf.ActivityDao
import model.Activity
import play.api.db.Database

class AnormActivityDao @Inject()(database: Database) extends ActivityDao {

  override def getAll: Seq[Activity] = {
    database.withConnection { implicit c =>
      SQL"select * from inst_activites order by codeactivite".as(Activity.parser.*)
    }
  }

}
