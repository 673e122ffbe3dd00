/*
 * Lists installations by running one SQL query that joins each installation's type label, town,
 * projection and status labels, administrator, operator, current internal references and parcel
 * code. Optional filters from the input become SQL fragments appended after "WHERE true". The
 * administrator and operator link type codes are spliced into two subqueries. Each result row is
 * parsed with InstallationTableLine.parser.
 */
package dao.anorms

import anorm._
import dao.itf.InstallationTableDao
import domain.output.InstallationTableLine
import domain.InstallationTableInput
import javax.inject.Inject
import play.api.db.Database

/**
 * The injected Database is implicit and is used only to open a connection per call.
 */
class AnormInstallationTableDao @Inject() (implicit database: Database) extends InstallationTableDao {

  /**
   * A dataOrigin of 0 keeps rows with a jobexecutionid (NOT NULL), and any other value keeps rows
   * without one. A withoutCode of false adds nothing. For example, city "L'Isle" with status 2
   * yields " and i.codecommune = 'L''Isle' and i.statut = 2".
   */
  override def getInstallationTable(input: InstallationTableInput, administratorTypeCode: Option[String] = None,
                                    operatorTypeCode: Option[String] = None): Seq[InstallationTableLine] = {

    // The implicit connection c is what the .as(...) call below runs the query on.
    database.withConnection { implicit c =>
      // Criteria are inlined into the query text, so quotes in the city are escaped
      val criterias: String = Seq(
        input.city.map(city => s" and i.codecommune = '${city.replace("'", "''")}'"),
        input.installationType.map(installationType => s" and i.typeinstallation = $installationType"),
        input.dataOrigin.map(dataOrigin => s" and i.jobexecutionid is ${if (dataOrigin == 0) "NOT NULL" else "NULL"}"),
        input.withoutCode.map(withoutCode => if (withoutCode) { " and i.identifiant IS NULL" } else ""),
        input.status.map(statut => s" and i.statut = $statut")
      ).flatten.mkString("")

      // The codes are spliced as raw text through #$, not bound as parameters, so each must
      // already be valid SQL.
      val adCode = administratorTypeCode.getOrElse("0")
      val opCode = operatorTypeCode.getOrElse("4")
      // "WHERE true" lets every fragment start with " and". Empty criteria return all
      // installations. An installation linked to several administrators or operators can appear in
      // more than one row. internalRef comma-joins only links whose date range covers now, and a
      // null bound counts as open.
      SQL"""
        SELECT
           i.codeinstallation id,
           i.identifiant code,
           i.typeinstallation installationType,
           ait.libelle installationTypeLabel,
           i.nom,
           i.codecommune townCode,
           getTownName(i.codecommune) townName,
           i.x,
           i.y,
           i.typeprojection::integer projection,
           getSandreLabel('PIEZOMETRES.TYPEPROJECTION', i.typeprojection::integer) projectionLabel,
           i.originedonnees dataOrigin,
           i.jobexecutionid,
           i.statut status,
           getSandreLabel('ANALYSES.STATUT', i.statut) statusLabel,
           administrator.administratorId,
           administrator.administratorName,
           operator.operatorId,
           operator.operatorName,
           lienInstInt.internalRef,
		   (geo.parcelle || ' ' || geo.section) as codeparcellaire
        from aep_installations i
        left join aep_installations_types ait on i.typeinstallation = ait.typeinstallation
        left join (select distinct ai.codeinstallation id, i.codeintervenant administratorId, i.nom administratorName from aep_installations ai, lien_installations_intervenants lii, intervenants i
           where ai.codeinstallation = lii.codeinstallation and lii.codeintervenant = i.codeintervenant and lii.typeintervenant = #$adCode) administrator
           on administrator.id = i.codeinstallation
        left join (select distinct ai.codeinstallation id, i.codeintervenant operatorId, i.nom operatorName from aep_installations ai, lien_installations_intervenants lii, intervenants i
           where ai.codeinstallation = lii.codeinstallation and lii.codeintervenant = i.codeintervenant and lii.typeintervenant = #$opCode) operator
           on operator.id = i.codeinstallation
        left join (select STRING_AGG(referenceinterne, ',') internalRef, codeinstallation
            from lien_installations_intervenants
                where (datedebut is null or datedebut < now()) and (datefin is null or datefin >= now())
               group by codeinstallation) lienInstInt
            on (lienInstInt.codeinstallation = i.codeinstallation)
        left join lien_installations_info_geo as geo on (i.codeinstallation = geo.codeinstallation)
        WHERE true #$criterias
             """.as(InstallationTableLine.parser.*)
    }

  }

}
