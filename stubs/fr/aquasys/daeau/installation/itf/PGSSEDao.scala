// Stand-in for the maker's PGSSE DAO: dangers in the stub table stub_records (kind "danger"), keyed by idDanger,
// each of an installation (idStation) with a type (dangerType, labelled by the SANDRE field PGSSE.TYPE_DANGER)
// and a date; the location of an installation is its x, y in aep_installations.
package fr.aquasys.daeau.installation.itf

import anorm.SqlParser.{get, int, str}
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.cms.domain.survey.danger.CmsDangerWithLinks
import fr.aquasys.daeau.installation.domain.pgsse.{DangerManagerParams, EntityWithLocationAndLinks}
import fr.aquasys.daeau.installation.model.pgsse.DangerWithType
import fr.aquasys.daeau.stub.StationRecordStore
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database
import play.api.libs.json.JodaReads._
import play.api.libs.json.{JsObject, Json}

@ImplementedBy(classOf[StubPGSSEDao])
trait PGSSEDao {
  def getDangersWithType(params: DangerManagerParams): Seq[DangerWithType]
  def getDangerWithId(id: Int): Option[CmsDangerWithLinks]
  def getDangersWithLocation(situationDate: DateTime): Seq[EntityWithLocationAndLinks]
  def updateDanger(danger: CmsDangerWithLinks): Int
  def deleteDanger(id: Int): Int
}

class StubPGSSEDao @Inject()(database: Database) extends PGSSEDao {
  private val store = new StationRecordStore(database, "danger")

  def getDangersWithType(params: DangerManagerParams): Seq[DangerWithType] = database.withConnection { implicit c =>
    def in(values: Option[Seq[Int]], json: JsObject, field: String) = values.forall(_.exists((json \ field).asOpt[Int].contains))
    SQL"""select id, data::text, (select libelle from codes_sandre where champ = 'PGSSE.TYPE_DANGER'
      and code::text = data->>'dangerType' limit 1) label from stub_records where kind = 'danger' order by id"""
      .as((int("id") ~ str("data") ~ get[Option[String]]("label")).*)
      .map { case id ~ data ~ label => DangerWithType(id, Json.parse(data).as[JsObject] + ("typeLabel" -> Json.toJson(label))) }
      .filter(d => in(params.idStations, d.json, "idStation") && in(params.dangerTypes, d.json, "dangerType"))
  }

  def getDangerWithId(id: Int): Option[CmsDangerWithLinks] = store.get(id).map(CmsDangerWithLinks(id, _))

  /** The installations with their location and their dangers dated on or before the situation date. */
  def getDangersWithLocation(situationDate: DateTime): Seq[EntityWithLocationAndLinks] = database.withConnection { implicit c =>
    SQL"""select i.codeinstallation, i.x, i.y, s.data::text from stub_records s join aep_installations i
      on i.codeinstallation::text = s.data->>'idStation' where s.kind = 'danger' order by s.id"""
      .as((int("codeinstallation") ~ get[Option[Double]]("x") ~ get[Option[Double]]("y") ~ str("data")).*)
      .filter { case _ ~ _ ~ _ ~ data => (Json.parse(data) \ "date").asOpt[DateTime].forall(!_.isAfter(situationDate)) }
      .groupBy { case id ~ x ~ y ~ _ => (id, x, y) }.toSeq.sortBy(_._1._1).map { case ((id, x, y), dangers) =>
        EntityWithLocationAndLinks(id, Json.obj("idStation" -> id, "x" -> x, "y" -> y,
          "dangers" -> dangers.map { case _ ~ _ ~ _ ~ data => Json.parse(data) }))
      }
  }

  def updateDanger(danger: CmsDangerWithLinks): Int = store.save(danger.idStation, danger.json)

  def deleteDanger(id: Int): Int = store.delete(id)
}
