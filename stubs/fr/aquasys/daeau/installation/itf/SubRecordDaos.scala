// Stand-in for the maker's installation sub-record DAOs (fr.aquasys.daeau.installation.itf), each stored in
// the stub table stub_records under its own kind.
package fr.aquasys.daeau.installation.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.STEP.{STEPLinks, STEPWithLinks}
import fr.aquasys.daeau.installation.domain.capture.{CaptureLinks, CaptureWithLinks}
import fr.aquasys.daeau.installation.domain.lifting.{LiftingLinks, LiftingWithLinks}
import fr.aquasys.daeau.installation.domain.pumping.{PumpingLinks, PumpingWithLinks}
import fr.aquasys.daeau.installation.domain.tank.{TankLinks, TankWithLinks}
import fr.aquasys.daeau.installation.model.InstallationTreatment
import fr.aquasys.daeau.stub.StubRecordDao
import javax.inject.Inject
import play.api.db.Database

trait RecordDao[T, L] {
  def getWithLinks(id: Int): Option[T]
  def insert(record: T): Int
  def update(record: T): Int
  def updateLinks(links: L): Int
  def updateWC(record: T, c: Connection): Int
}

@ImplementedBy(classOf[StubInstallationCaptureDao])
trait InstallationCaptureDao extends RecordDao[CaptureWithLinks, CaptureLinks]
class StubInstallationCaptureDao @Inject()(database: Database)
  extends StubRecordDao[CaptureWithLinks, CaptureLinks](database, "capture", CaptureWithLinks.apply) with InstallationCaptureDao

@ImplementedBy(classOf[StubInstallationLiftingDao])
trait InstallationLiftingDao extends RecordDao[LiftingWithLinks, LiftingLinks]
class StubInstallationLiftingDao @Inject()(database: Database)
  extends StubRecordDao[LiftingWithLinks, LiftingLinks](database, "lifting", LiftingWithLinks.apply) with InstallationLiftingDao

@ImplementedBy(classOf[StubInstallationPumpingDao])
trait InstallationPumpingDao extends RecordDao[PumpingWithLinks, PumpingLinks]
class StubInstallationPumpingDao @Inject()(database: Database)
  extends StubRecordDao[PumpingWithLinks, PumpingLinks](database, "pumping", PumpingWithLinks.apply) with InstallationPumpingDao

@ImplementedBy(classOf[StubInstallationTankDao])
trait InstallationTankDao extends RecordDao[TankWithLinks, TankLinks]
class StubInstallationTankDao @Inject()(database: Database)
  extends StubRecordDao[TankWithLinks, TankLinks](database, "tank", TankWithLinks.apply) with InstallationTankDao

@ImplementedBy(classOf[StubInstallationSTEPDao])
trait InstallationSTEPDao extends RecordDao[STEPWithLinks, STEPLinks] {
  def get(id: Int): Option[STEPWithLinks]
  def insert(step: STEPWithLinks, user: String): Int
  def update(step: STEPWithLinks, user: String): Int
}
class StubInstallationSTEPDao @Inject()(database: Database)
  extends StubRecordDao[STEPWithLinks, STEPLinks](database, "step", STEPWithLinks.apply) with InstallationSTEPDao {
  def insert(step: STEPWithLinks, user: String): Int = insert(step)
  def update(step: STEPWithLinks, user: String): Int = update(step)
}

@ImplementedBy(classOf[StubInstallationTreatmentDao])
trait InstallationTreatmentDao {
  def get(id: Int): Option[InstallationTreatment]
  def insert(treatment: InstallationTreatment, user: String): Int
  def update(treatment: InstallationTreatment, user: String): Int
  def updateWC(treatment: InstallationTreatment, c: Connection): Int
}
class StubInstallationTreatmentDao @Inject()(database: Database)
  extends StubRecordDao[InstallationTreatment, InstallationTreatment](database, "treatment", InstallationTreatment.apply)
    with InstallationTreatmentDao {
  def insert(treatment: InstallationTreatment, user: String): Int = insert(treatment)
  def update(treatment: InstallationTreatment, user: String): Int = update(treatment)
}
