// Stand-in helper for the maker's models: a record of a station kept as the JSON it was given,
// with the station id that callers read.
package fr.aquasys.utils

import play.api.libs.json._

trait StationRecord {
  def idStation: Int
  def json: JsObject
}

object StationRecord {
  def format[T <: StationRecord](build: (Int, JsObject) => T, idField: String = "idStation"): Format[T] =
    Format(json => (json \ idField).validate[Int].flatMap(id => json.validate[JsObject].map(build(id, _))),
      Writes(_.json))
}
