// Stand-in for the maker's installation DAO: the writes, on aep_installations and its link tables.
package fr.aquasys.daeau.installation.itf

import java.sql.Connection

import anorm.SqlParser.scalar
import anorm._
import fr.aquasys.daeau.installation.domain.{ContributorLink, GeoLink, InstallationLinks, InstallationWithLinks}
import fr.aquasys.daeau.installation.model.InstallationType
import play.api.db.Database

abstract class StubInstallationWriteDao(database: Database) extends InstallationDao {
  def exists(code: String): Boolean = database.withConnection { implicit c =>
    SQL"select count(*) from aep_installations where identifiant = $code".as(scalar[Int].single) > 0
  }

  def insert(i: InstallationWithLinks): (Int, Int) = database.withTransaction { implicit c =>
    val id = SQL"""insert into aep_installations (identifiant, nom, typeinstallation, codecommune, x, y, typeprojection,
      statut, codecontact, datemaj) values (${i.code}, ${i.name}, ${i.installationType}, ${i.townCode}, ${i.x}, ${i.y},
      ${i.projection}, ${i.status}, ${i.contactCode}, now()) returning codeinstallation""".as(scalar[Int].single)
    writeLinks(id, i.link_contributors, i.link_geo)
    (id, 1)
  }

  def update(installation: InstallationWithLinks): Int = database.withTransaction(updateWC(installation, _))

  /** Updates the row and, when given, replaces its contributor and parcel links, on the given connection. */
  def updateWC(i: InstallationWithLinks, c: Connection): Int = {
    implicit val connection: Connection = c
    val id = i.id.getOrElse(-1)
    val result = SQL"""update aep_installations set identifiant = ${i.code}, nom = ${i.name},
      typeinstallation = ${i.installationType}, codecommune = ${i.townCode}, x = ${i.x}, y = ${i.y},
      typeprojection = ${i.projection}, statut = ${i.status}, codecontact = ${i.contactCode}, datemaj = now()
      where codeinstallation = $id""".executeUpdate()
    if (result > 0) writeLinks(id, i.link_contributors, i.link_geo)
    result
  }

  /** Replaces the links of each kind given; gives the number of links written. */
  private def writeLinks(id: Int, contributors: Option[Seq[ContributorLink]], geo: Option[Seq[GeoLink]])
                        (implicit c: Connection): Int =
    contributors.map { links =>
      SQL"delete from lien_installations_intervenants where codeinstallation = $id".executeUpdate()
      links.map(l => SQL"""insert into lien_installations_intervenants values ($id, ${l.idContributor},
        ${l.contributorType}, ${l.internalReference}, ${l.startDate.map(_.toDate)}, ${l.endDate.map(_.toDate)})""".executeUpdate()).sum
    }.getOrElse(0) + geo.map { links =>
      SQL"delete from lien_installations_info_geo where codeinstallation = $id".executeUpdate()
      links.map(l => SQL"insert into lien_installations_info_geo values ($id, ${l.parcel}, ${l.section})".executeUpdate()).sum
    }.getOrElse(0)

  def updateLinks(links: InstallationLinks): Int = database.withTransaction { implicit c =>
    writeLinks(links.idStation, links.link_contributors, links.link_geo)
  }

  def delete(id: Int): Int = database.withTransaction { implicit c =>
    SQL"delete from lien_installations_intervenants where codeinstallation = $id".executeUpdate()
    SQL"delete from lien_installations_info_geo where codeinstallation = $id".executeUpdate()
    SQL"delete from inst_sites_indus where codeinstallation = $id".executeUpdate()
    SQL"delete from aep_installations where codeinstallation = $id".executeUpdate()
  }

  def updateContact(id: Int, contactCode: Option[Int], user: String): Int = database.withConnection { implicit c =>
    SQL"""update aep_installations set codecontact = $contactCode, loginmaj = $user, datemaj = now()
      where codeinstallation = $id""".executeUpdate()
  }

  def updateLocalisation(id: Int, x: Double, y: Double, projection: Int, user: String): Int =
    database.withConnection { implicit c =>
      SQL"""update aep_installations set x = $x, y = $y, typeprojection = $projection, loginmaj = $user,
        datemaj = now() where codeinstallation = $id""".executeUpdate()
    }

  /** Moves the links, events and analyses of mergedId to id, then deletes mergedId; gives the rows changed. */
  def mergeInstallation(id: Int, mergedId: Int, user: String): Int = database.withTransaction { implicit c =>
    val moved = Seq("lien_installations_intervenants", "lien_installations_info_geo", "inst_analyses").map(table =>
      SQL"update #$table set codeinstallation = $id where codeinstallation = $mergedId".executeUpdate()).sum +
      SQL"""update evenements_installations set codeinstallation = $id, numero = numero +
        (select coalesce(max(numero), 0) from evenements_installations where codeinstallation = $id)
        where codeinstallation = $mergedId""".executeUpdate()
    val deleted = SQL"delete from aep_installations where codeinstallation = $mergedId".executeUpdate()
    if (deleted > 0) SQL"update aep_installations set loginmaj = $user, datemaj = now() where codeinstallation = $id"
      .executeUpdate()
    moved + deleted
  }

  def changeBssCode(id: Int, code: String, newCode: String, user: String): Int = database.withConnection { implicit c =>
    SQL"""update aep_installations set identifiant = $newCode, loginmaj = $user, datemaj = now()
      where codeinstallation = $id and identifiant = $code""".executeUpdate()
  }

  def updateInstallationTypes(types: Seq[InstallationType]): Int = database.withTransaction { implicit c =>
    types.map(t => SQL"""insert into aep_installations_types values (${t.code}, ${t.label})
      on conflict (typeinstallation) do update set libelle = excluded.libelle""".executeUpdate()).sum
  }
}
