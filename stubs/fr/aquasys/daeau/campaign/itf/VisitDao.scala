// Stand-in for the maker's visit DAO.
package fr.aquasys.daeau.campaign.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.campaign.domain.VisitWithLinks
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[StubVisitDao])
trait VisitDao {
  def getVisit(campaignId: Long, installationId: Long): Option[VisitWithLinks]
  def updateVisit(idVisit: Long, user: String, visit: VisitWithLinks): Int
  def updateVisitWC(idVisit: Long, user: String, visit: VisitWithLinks, c: Connection): Int
  def getInstallationVisits(installationId: Long): Seq[VisitWithLinks]
}

class StubVisitDao @Inject()(database: Database) extends VisitDao {
  def getVisit(campaignId: Long, installationId: Long): Option[VisitWithLinks] = ???
  def updateVisit(idVisit: Long, user: String, visit: VisitWithLinks): Int = ???
  def updateVisitWC(idVisit: Long, user: String, visit: VisitWithLinks, c: Connection): Int = ???
  def getInstallationVisits(installationId: Long): Seq[VisitWithLinks] = ???
}
