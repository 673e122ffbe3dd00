// Stand-in for the maker's PGSSE DAO.
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.cms.domain.survey.danger.CmsDangerWithLinks
import fr.aquasys.daeau.installation.domain.pgsse.{DangerManagerParams, EntityWithLocationAndLinks}
import fr.aquasys.daeau.installation.model.pgsse.DangerWithType
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[StubPGSSEDao])
trait PGSSEDao {
  def getDangersWithType(params: DangerManagerParams): Seq[DangerWithType]
  def getDangerWithId(id: Int): Option[CmsDangerWithLinks]
  def getDangersWithLocation(situationDate: DateTime): Seq[EntityWithLocationAndLinks]
  def updateDanger(danger: CmsDangerWithLinks): Int
  def deleteDanger(id: Int): Int
}

class StubPGSSEDao @Inject()(database: Database) extends PGSSEDao {
  def getDangersWithType(params: DangerManagerParams): Seq[DangerWithType] = ???
  def getDangerWithId(id: Int): Option[CmsDangerWithLinks] = ???
  def getDangersWithLocation(situationDate: DateTime): Seq[EntityWithLocationAndLinks] = ???
  def updateDanger(danger: CmsDangerWithLinks): Int = ???
  def deleteDanger(id: Int): Int = ???
}
