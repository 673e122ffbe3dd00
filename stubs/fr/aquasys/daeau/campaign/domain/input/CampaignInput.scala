// Stand-in for the maker's campaign domain: the reads of a campaign message.
package fr.aquasys.daeau.campaign.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object CampaignInput {
  /** (campaign id, user) */
  val idAndUserRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "user").read[String]).tupled
}
