// Stand-in for the maker's referential model: a SANDRE code, a row of codes_sandre.
package fr.aquasys.daeau.referentials.sandreCode.model

import play.api.libs.json.{Format, Json}

case class SandreCode(field: String, code: Int, name: Option[String])

object SandreCode {
  implicit val format: Format[SandreCode] = Json.format[SandreCode]
}
