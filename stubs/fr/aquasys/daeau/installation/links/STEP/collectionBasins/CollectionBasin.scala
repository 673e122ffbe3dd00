// Stand-in for the maker's STEP collection basins, in the stub table stub_records (kind "basin").
package fr.aquasys.daeau.installation.links.STEP.collectionBasins

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.stub.StationRecordStore
import fr.aquasys.utils.StationRecord
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{Format, JsObject}

case class CollectionBasin(idStation: Int, json: JsObject) extends StationRecord

object CollectionBasin {
  val accessibilitesWrites: Format[CollectionBasin] = StationRecord.format(apply, "id")
}

@ImplementedBy(classOf[StubSTEPCollectionBasinDao])
trait STEPCollectionBasinDao {
  def getAllCollectionBasins: Seq[CollectionBasin]
}

class StubSTEPCollectionBasinDao @Inject()(database: Database) extends STEPCollectionBasinDao {
  def getAllCollectionBasins: Seq[CollectionBasin] = ???
}
