// Stand-in for the maker's borehole DAO, stored in the stub table stub_records.
package fr.aquasys.daeau.installation.itf.borehole

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.{BoreholeLinks, BoreholeWithLinks}
import fr.aquasys.daeau.installation.itf.RecordDao
import fr.aquasys.daeau.stub.StubRecordDao
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[StubInstallationBoreholeDao])
trait InstallationBoreholeDao extends RecordDao[BoreholeWithLinks, BoreholeLinks] {
  def getAll: Seq[BoreholeWithLinks]
  def delete(id: Int): Int
}

class StubInstallationBoreholeDao @Inject()(database: Database)
  extends StubRecordDao[BoreholeWithLinks, BoreholeLinks](database, "borehole", BoreholeWithLinks.apply)
    with InstallationBoreholeDao
