// Stand-in for the maker's STEP collection basins, in the stub table stub_records (kind "basin").
package fr.aquasys.daeau.installation.links.STEP.collectionBasins

import anorm.{SqlParser, SqlStringInterpolation}
import com.google.inject.ImplementedBy
import fr.aquasys.utils.StationRecord
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{Format, JsObject, Json}

case class CollectionBasin(idStation: Int, json: JsObject) extends StationRecord

object CollectionBasin {
  val accessibilitesWrites: Format[CollectionBasin] = StationRecord.format(apply, "id")
}

@ImplementedBy(classOf[StubSTEPCollectionBasinDao])
trait STEPCollectionBasinDao {
  def getAllCollectionBasins: Seq[CollectionBasin]
}

class StubSTEPCollectionBasinDao @Inject()(database: Database) extends STEPCollectionBasinDao {
  /** The basins of stub_records, each with its id in its JSON. */
  def getAllCollectionBasins: Seq[CollectionBasin] = database.withConnection { implicit c =>
    SQL"select (data || jsonb_build_object('id', id))::text from stub_records where kind = 'basin' order by id"
      .as(SqlParser.scalar[String].*).map(Json.parse(_).as(CollectionBasin.accessibilitesWrites))
  }
}
