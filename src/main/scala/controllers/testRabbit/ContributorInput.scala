/*
 * Decodes a contributor from a JSON object whose required fields are an integer "id" and a string
 * "name".
 */
package controllers.testRabbit

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class ContributorInput(id: Int, name: String)

object ContributorInput {
  implicit val reads: Reads[ContributorInput] = (
    (JsPath \ "id").read[Int] and
    (JsPath \ "name").read[String]
  ) (ContributorInput.apply _)
}
