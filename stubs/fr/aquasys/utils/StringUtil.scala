// Stand-in for the maker's utility library (fr.aquasys.utils): text helpers.
package fr.aquasys.utils

import java.text.Normalizer

object StringUtil {
  /** Lower case, without accents, for searches. */
  def normalizeString(value: String): String =
    Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase

  /** A JSON value in text: a quoted, escaped string, or null. */
  def stringify(value: Option[String]): String =
    value.map(s => play.api.libs.json.JsString(s).toString).getOrElse("null")
}
