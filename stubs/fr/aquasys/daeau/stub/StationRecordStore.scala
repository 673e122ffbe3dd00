// Stand-in storage of the maker's installation sub-records, visits and dangers: one stub table
// (stubs/stub_schema.sql) keyed by (kind, id), each record kept as the JSON it was given.
package fr.aquasys.daeau.stub

import java.sql.Connection

import anorm.SqlParser.scalar
import anorm._
import play.api.db.Database
import play.api.libs.json.{JsObject, Json}

class StationRecordStore(database: Database, kind: String) {

  def get(id: Int): Option[JsObject] = database.withConnection { implicit c =>
    SQL"select data::text from stub_records where kind = $kind and id = $id".as(scalar[String].singleOpt)
      .map(Json.parse(_).as[JsObject])
  }

  def getAll: Seq[JsObject] = database.withConnection { implicit c =>
    SQL"select data::text from stub_records where kind = $kind order by id".as(scalar[String].*)
      .map(Json.parse(_).as[JsObject])
  }

  def insert(id: Int, data: JsObject): Int = database.withConnection { implicit c =>
    SQL"insert into stub_records (kind, id, data) values ($kind, $id, ${data.toString}::jsonb)".executeUpdate()
  }

  /** Replaces the record, or with merge = true adds the given fields to it. */
  def update(id: Int, data: JsObject, merge: Boolean = false)(implicit c: Connection): Int = {
    val merged = if (merge) "data || " else ""
    SQL"update stub_records set data = #$merged${data.toString}::jsonb where kind = $kind and id = $id".executeUpdate()
  }

  def update(id: Int, data: JsObject): Int = database.withConnection(implicit c => update(id, data, merge = false))

  def merge(id: Int, data: JsObject): Int = database.withConnection(implicit c => update(id, data, merge = true))

  /** Inserts the record, or replaces it when it exists. */
  def save(id: Int, data: JsObject): Int = database.withConnection { implicit c =>
    SQL"""insert into stub_records (kind, id, data) values ($kind, $id, ${data.toString}::jsonb)
      on conflict (kind, id) do update set data = excluded.data""".executeUpdate()
  }

  def delete(id: Int): Int = database.withConnection { implicit c =>
    SQL"delete from stub_records where kind = $kind and id = $id".executeUpdate()
  }

  /** A new id for this kind. */
  def nextId: Int = database.withConnection { implicit c =>
    SQL"select coalesce(max(id), 0) + 1 from stub_records where kind = $kind".as(scalar[Int].single)
  }
}

/** The members that the sub-record DAOs share: T is the record, L its links. */
class StubRecordDao[T <: fr.aquasys.utils.StationRecord, L <: fr.aquasys.utils.StationRecord](
    database: Database, kind: String, build: (Int, JsObject) => T) {
  protected val store = new StationRecordStore(database, kind)

  def get(id: Int): Option[T] = store.get(id).map(build(id, _))
  def getWithLinks(id: Int): Option[T] = get(id)
  def getAll: Seq[T] = store.getAll.map(json => build((json \ "idStation").as[Int], json))
  def insert(record: T): Int = store.insert(record.idStation, record.json)
  def update(record: T): Int = store.update(record.idStation, record.json)
  def updateLinks(links: L): Int = store.merge(links.idStation, links.json)
  def updateWC(record: T, c: Connection): Int = store.update(record.idStation, record.json, merge = false)(c)
  def delete(id: Int): Int = store.delete(id)
}
