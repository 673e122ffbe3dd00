// Stand-in for the maker's installation DAO: the writes.
package fr.aquasys.daeau.installation.itf

import java.sql.Connection

import fr.aquasys.daeau.installation.domain.{InstallationLinks, InstallationWithLinks}
import fr.aquasys.daeau.installation.model.InstallationType
import play.api.db.Database

abstract class StubInstallationWriteDao(database: Database) extends InstallationDao {
  def exists(code: String): Boolean = ???
  def insert(installation: InstallationWithLinks): (Int, Int) = ???
  def update(installation: InstallationWithLinks): Int = ???
  def updateWC(installation: InstallationWithLinks, c: Connection): Int = ???
  def updateLinks(links: InstallationLinks): Int = ???
  def delete(id: Int): Int = ???
  def updateContact(id: Int, contactCode: Option[Int], user: String): Int = ???
  def updateLocalisation(id: Int, x: Double, y: Double, projection: Int, user: String): Int = ???
  def mergeInstallation(id: Int, mergedId: Int, user: String): Int = ???
  def changeBssCode(id: Int, code: String, newCode: String, user: String): Int = ???
  def updateLanveVio(types: Seq[InstallationType]): Int = ???
}
