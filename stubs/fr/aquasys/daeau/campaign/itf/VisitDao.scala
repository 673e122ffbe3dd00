// Stand-in for the maker's visit DAO: visits in the stub table stub_records (kind "visit"), keyed by visit id,
// each holding its campaign (idCampaign) and installation (idInstallation), a site of the campaign.
package fr.aquasys.daeau.campaign.itf

import java.sql.Connection

import anorm.SqlParser.scalar
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.campaign.domain.VisitWithLinks
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.Json

@ImplementedBy(classOf[StubVisitDao])
trait VisitDao {
  def getVisit(campaignId: Long, installationId: Long): Option[VisitWithLinks]
  def updateVisit(idVisit: Long, user: String, visit: VisitWithLinks): Int
  def updateVisitWC(idVisit: Long, user: String, visit: VisitWithLinks, c: Connection): Int
  def getInstallationVisits(installationId: Long): Seq[VisitWithLinks]
}

class StubVisitDao @Inject()(database: Database) extends VisitDao {
  private val visit = scalar[String].map(Json.parse(_).as[VisitWithLinks])

  def getVisit(campaignId: Long, installationId: Long): Option[VisitWithLinks] = database.withConnection { implicit c =>
    SQL"""select data::text from stub_records where kind = 'visit' and data->>'idCampaign' = ${campaignId.toString}
      and data->>'idInstallation' = ${installationId.toString} order by id""".as(visit.*).headOption
  }

  def getInstallationVisits(installationId: Long): Seq[VisitWithLinks] = database.withConnection { implicit c =>
    SQL"""select data::text from stub_records where kind = 'visit'
      and data->>'idInstallation' = ${installationId.toString} order by id""".as(visit.*)
  }

  def updateVisit(idVisit: Long, user: String, visit: VisitWithLinks): Int =
    database.withConnection(updateVisitWC(idVisit, user, visit, _))

  /** Writes the visit when its installation is a site of its campaign (campagnes_sites), else nothing. */
  def updateVisitWC(idVisit: Long, user: String, visit: VisitWithLinks, c: Connection): Int = {
    val data = visit.json + ("idVisit" -> Json.toJson(idVisit))
    SQL"""insert into stub_records (kind, id, data) select 'visit', $idVisit, ${data.toString}::jsonb
      where exists (select 1 from campagnes_sites where codecampagne = ${(visit.json \ "idCampaign").asOpt[Int]}
        and codesite = ${visit.idStation})
      on conflict (kind, id) do update set data = excluded.data""".executeUpdate()(c)
  }
}
