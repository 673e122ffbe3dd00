/*
 * Declares the data-access contract for installation events: listing, per-installation lookup,
 * insert, find, update, delete and campaign queries. Guice supplies the Anorm implementation
 * wherever this trait is injected.
 */
package dao

import com.google.inject.ImplementedBy
import dao.itf.AnormInstallationEventDao
import domain.input.InstallationEventInput
import domain.output.InstallationEventOutput
import fr.aquasys.daeau.installation.domain.InstallationEvent

@ImplementedBy(classOf[AnormInstallationEventDao])
trait InstallationEventDao {
  def getAll(): Seq[InstallationEventOutput]
  def getEventsByInstallation(code: Int): Seq[InstallationEvent]
  def insert(event: InstallationEventInput): (Int, Int)
  def find(idStation: Int, eventId: Int): Option[InstallationEvent]
  def update(event: InstallationEvent, user: String): Int
  def delete(idStation: Int, eventId: Int): Int
  def getCampaignEvent(campaignId: Double, user: String): Seq[InstallationEvent]
}
