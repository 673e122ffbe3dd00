// Stand-in for the maker's station domain: the options of a list query.
package fr.aquasys.daeau.station.domain.input

import play.api.libs.json.{Json, Reads}

case class GetAllQueryParams(lightMode: Option[Boolean])

object GetAllQueryParams {
  implicit val reads: Reads[GetAllQueryParams] = Json.reads[GetAllQueryParams]
}
