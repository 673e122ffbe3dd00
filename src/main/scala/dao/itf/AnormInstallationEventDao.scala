/*
 * Reads and writes installation events in the evenements_installations table through Anorm SQL on
 * an injected Play Database. Each method takes its own connection, and only insert runs in a
 * transaction, so its lock, number lookup and insert share one commit. An event is keyed by
 * installation code plus numero. Insert returns the numero it assigned, which find, update and
 * delete then take as eventId.
 */
package dao.itf

import javax.inject.Inject

import dao.InstallationEventDao
import domain.output.InstallationEventOutput
import fr.aquasys.daeau.installation.domain.InstallationEvent
import anorm.SqlParser.scalar
import anorm._
import domain.input.InstallationEventInput
import org.joda.time.DateTime
import play.api.db.Database

class AnormInstallationEventDao @Inject()(database: Database) extends InstallationEventDao {


  /**
   * Inner join on codeinstallation adds each event's installation identifiant, so events whose
   * installation has no aep_installations row are left out.
   */
  override def getAll(): Seq[InstallationEventOutput] = database.withConnection { implicit c =>
    SQL"SELECT evenements_installations.*, aep_installations.identifiant FROM evenements_installations, aep_installations WHERE evenements_installations.codeinstallation = aep_installations.codeinstallation".as(InstallationEventOutput.parser.*)
  }

  override def getEventsByInstallation(code: Int) : Seq[InstallationEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_installations where codeinstallation = $code"
      .as(InstallationEvent.parser.*)
  }

  /**
   * Returns (rows inserted, assigned numero). loginmaj comes from the input, while datemaj is set
   * to the current time on the server.
   */
  override def insert(event: InstallationEventInput) : (Int, Int) = database.withTransaction { implicit  c =>

    // The next number is max(numero)+1 across the whole table, not per installation, so numbers
    // never repeat between installations. The lock holds other inserts until this one commits, so
    // two at once never read the same max. On an empty table coalesce gives 1, and the aggregate
    // always yields one row, so .get cannot fail.
    SQL"LOCK TABLE evenements_installations IN SHARE ROW EXCLUSIVE MODE".execute()
    val number = SQL"SELECT coalesce(max(numero)+1, 1) FROM evenements_installations".as(scalar[Int].singleOpt).get

    // The optional Joda dates become java.util.Date values, so an empty Option is written as SQL
    // NULL.
    val result = SQL"""INSERT INTO evenements_installations (codeinstallation, numero, dateevenement, ns, commentaires, heureevenement,
                   codecontact, codecampagne, diagnostique, dateecheance, loginmaj, datemaj, type)
            VALUES (
               ${event.code},
               $number,
               ${event.eventDate.map(_.toDate)},
               ${event.ns},
               ${event.comment},
               ${event.eventHour.map(_.toDate)},
               ${event.contactCode},
               ${event.campaignCode},
               ${event.diagnostic},
               ${event.diagnosticDeadline.map(_.toDate)},
               ${event.updateLogin},
               ${DateTime.now.toDate},
               ${event.eventType}
            )""".executeUpdate()
    (result, number)
  }

  /**
   * loginmaj is taken from the user argument, not from the event, and datemaj is reset to now.
   * Only the installation code and numero select the row, so the result is 0 when no such event
   * exists.
   */
  override def update(event: InstallationEvent, user: String): Int = database.withConnection { implicit c =>
    SQL"""update evenements_installations set
                  dateevenement=${event.date.map(_.toDate)},
                  ns=${event.ns},
                  commentaires=${event.comment},
                  heureevenement=${event.eventHour.map(_.toDate)},
                  codecontact=${event.contactCode},
                  codecampagne=${event.campaignCode},
                  diagnostique=${event.diagnostic},
                  dateecheance=${event.diagnosticDeadline.map(_.toDate)},
                  loginmaj=$user,
                  datemaj=${DateTime.now.toDate},
                  type=${event.eventType}
                where codeinstallation=${event.code} and numero=${event.number}""".executeUpdate()
  }

  /**
   * singleOpt gives None when no event matches the installation and number pair.
   */
  override def find(idStation: Int, eventId: Int): Option[InstallationEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_installations where codeinstallation = $idStation and numero=$eventId"
      .as(InstallationEvent.parser.singleOpt)
  }

  /**
   * Returns the number of rows deleted, which is 0 when the pair is unknown.
   */
  override def delete(idStation: Int, eventId: Int): Int = database.withConnection { implicit c =>
    SQL"delete from evenements_installations where codeinstallation = $idStation and numero=$eventId".executeUpdate()
  }

  /**
   * Returns the campaign's events on its sites, where codesite is matched to codeinstallation. The
   * user sees them if their utilisateurs row has isadmin '1', if they last updated the campaign,
   * or if their codeintervenant, cast to varchar, equals the campaign's.
   */
  override def getCampaignEvent(campaignId: Double, user: String): Seq[InstallationEvent] =
    database.withConnection(implicit connection =>
      SQL"""select evenements_installations.*
          from evenements_installations,
               campagnes_sites,
               campagnes,
               utilisateurs
          where campagnes_sites.codecampagne = campagnes.codecampagne
            and campagnes_sites.codecampagne = $campaignId
            and campagnes_sites.codecampagne = evenements_installations.codecampagne
            and codesite = codeinstallation
            and login=$user
            and (isadmin='1' or campagnes.loginmaj=$user or campagnes.codeintervenant=utilisateurs.codeintervenant::varchar)""".as(InstallationEvent.parser.*)
    )
}
