/*
 * Reads and writes installation analysis rows in inst_analyses through Anorm, each method
 * borrowing a connection from the injected Play Database for its queries. Reads map rows into
 * sequences, which are empty when nothing matches. Type queries join aep_installations and may
 * narrow by date, and the conventions query adds site, parameter and station joins.
 */
package dao.anorms

import javax.inject.Inject

import anorm._
import dao.itf.InstallationAnalysisDao
import domain.{InstallationAnalysis, InstallationConventionsAnalysis}
import org.joda.time.DateTime
import play.api.db.Database

import scala.language.postfixOps

class AnormInstallationAnalysisDao @Inject() (database: Database) extends InstallationAnalysisDao {
  override def get(code: Int): Seq[InstallationAnalysis] =
    database.withConnection { implicit  c =>
      SQL"select * from inst_analyses where codeinstallation = $code".as(InstallationAnalysis.parser *)
    }

  override def getByType(installationType: Int, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[InstallationAnalysis] = {
    // Builds an optional SQL fragment with inclusive bounds on dateanalyse; with only an end date
    // it yields "AND dateanalyse <= '...'", and with neither bound it is empty, so no date filter
    // applies.
    val dateRequest = startDate match {
      case Some(start) => endDate match {
        case Some(end) => s"AND dateanalyse >= '${start.toDate}' and dateanalyse <= '${end.toDate}'"
        case None => s"AND dateanalyse >= '${start.toDate}'"
      }
      case None => endDate match {
        case Some(end) => s"AND dateanalyse <= '${end.toDate}'"
        case None => ""
      }
    }

    database.withConnection { implicit  c =>
      // The #$ interpolation pastes dateRequest in as literal SQL text, whereas $installationType
      // is sent as a bound parameter.
      SQL"""select
                     a.codeinstallation,
                     dateanalyse,
                     codeproducteur,
                     resultat,
                     codeparametre,
                     codeunite,
                     coderemarque,
                     referenceanalyse,
                     commentaireanalyse
                 from inst_analyses a inner join aep_installations i
                     on a.codeinstallation = i.codeinstallation
                 where i.typeinstallation = $installationType
                   #$dateRequest""".as(InstallationAnalysis.parser *)
    }
  }

  override def getByIds(ids: Seq[Int]): Seq[InstallationAnalysis] =
    database.withConnection { implicit  c =>
      // Anorm expands the Seq into one placeholder per id inside the IN list.
      SQL"select * from inst_analyses where codeinstallation in ($ids)".as(InstallationAnalysis.parser *)
    }

  override def create(installationAnalysis: Seq[InstallationAnalysis]): Int = {
    database.withConnection { implicit  c =>
      installationAnalysis
          .map {
            ia =>
              SQL"""INSERT INTO inst_analyses (codeinstallation, dateanalyse, codeproducteur, resultat, codeparametre, codeunite, coderemarque, referenceanalyse, commentaireanalyse)
            VALUES (
               ${ia.code},
               ${ia.analysisDate.map(d => d.toDate)},
               ${ia.producerCode},
               ${ia.result},
               ${ia.parameterCode},
               ${ia.unitCode},
               ${ia.remarkCode},
               ${ia.analysisRef},
               ${ia.analysisComment}
            )""".executeUpdate()
          }.sum
    }
  }

  override def getAllConventionsAnalysis: Seq[InstallationConventionsAnalysis] = {
    database.withConnection { implicit  c =>
      SQL"""select siret, aep_installations.nom, dateanalyse, resultat, codeparametre, analyses_parametres.libellelong, codeunite, commentaireanalyse, idstation, step.nom as stepnom
                 from inst_analyses inner join aep_installations on (inst_analyses.codeinstallation=aep_installations.codeinstallation)
                 inner join inst_sites_indus on (aep_installations.codeinstallation=inst_sites_indus.codeinstallation)
                 left join analyses_parametres on (inst_analyses.codeparametre=analyses_parametres.code)
                 left join lien_stations on (lien_stations.idstationliee=aep_installations.identifiant and typestation=7 and typestationliee=7)
                 left join aep_installations step on (idstation=step.identifiant and step.typeinstallation=2)""".as(
        InstallationConventionsAnalysis.parser *
      )
    }
  }
}
