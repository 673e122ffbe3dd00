/*
 * Fetches the lien_stations rows whose idstation equals the given code, which is bound as a query
 * parameter. An unknown code returns an empty Seq.
 */
package dao.anorms

import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.itf.LinkedStationDao
import model.LinkedStation
import play.api.db.Database

class AnormLinkedStationDao @Inject()(database: Database) extends LinkedStationDao {

  override def getStationLinks(parentCode: String): Seq[LinkedStation] = {
    database.withConnection { implicit c =>
      SQL"select * from lien_stations where idstation=$parentCode".as(LinkedStation.parser.*)
    }
  }

}
