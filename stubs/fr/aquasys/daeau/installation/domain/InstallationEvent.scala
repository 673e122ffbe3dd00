// Stand-in for the maker's installation domain: an event of an installation, a row of evenements_installations.
package fr.aquasys.daeau.installation.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

case class InstallationEvent(code: Int, number: Int, date: Option[DateTime], eventHour: Option[DateTime],
                             ns: Option[Int], comment: Option[String], contactCode: Option[Int],
                             campaignCode: Option[Int], diagnostic: Option[Int], diagnosticDeadline: Option[DateTime],
                             updateLogin: Option[String], updateDate: Option[DateTime], eventType: Option[String])

object InstallationEvent {
  implicit val format: OFormat[InstallationEvent] = Json.format[InstallationEvent]

  val parser: RowParser[InstallationEvent] = get[Int]("codeinstallation") ~ get[Int]("numero") ~
    get[Option[DateTime]]("dateevenement") ~ get[Option[DateTime]]("heureevenement") ~ get[Option[Int]]("ns") ~
    get[Option[String]]("commentaires") ~ get[Option[Int]]("codecontact") ~ get[Option[Int]]("codecampagne") ~
    get[Option[Int]]("diagnostique") ~ get[Option[DateTime]]("dateecheance") ~ get[Option[String]]("loginmaj") ~
    get[Option[DateTime]]("datemaj") ~ get[Option[String]]("type") map {
    case code ~ number ~ date ~ hour ~ ns ~ comment ~ contact ~ campaign ~ diagnostic ~ deadline ~ login ~ updateDate ~ eventType =>
      InstallationEvent(code, number, date, hour, ns, comment, contact, campaign, diagnostic, deadline, login,
        updateDate, eventType)
  }

  /** The installation id */
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  /** (installation id, event number) */
  val installationEventReads: Reads[(Int, Int)] =
    ((JsPath \ "id").read[Int] and (JsPath \ "eventId").read[Int]).tupled

  /** (user, event) */
  val installationEventUpdateReads: Reads[(String, InstallationEvent)] =
    ((JsPath \ "user").read[String] and (JsPath \ "event").read[InstallationEvent]).tupled
}
