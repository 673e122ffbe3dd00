// Stand-in for the maker's territory DAO, on the territory tables of the schema.
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.domain.territory.EmissionByActivity
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.JsObject

@ImplementedBy(classOf[StubInstallationTerritoryDao])
trait InstallationTerritoryDao {
  def getTerritoryActivities(): Seq[JsObject]
  def getTerritoryPollutants(): Seq[JsObject]
  def getTerritoryPollutantsEmissions(): Seq[JsObject]
  def getEmissionsByActivity(activityCode: String, categoryActivity: Option[String]): Seq[EmissionByActivity]
  def getEmissionsDeclarations(codeInstallation: Long): Seq[JsObject]
  def getEstablishmentWithDischarges: Seq[JsObject]
}

class StubInstallationTerritoryDao @Inject()(database: Database) extends InstallationTerritoryDao {
  def getTerritoryActivities(): Seq[JsObject] = ???
  def getTerritoryPollutants(): Seq[JsObject] = ???
  def getTerritoryPollutantsEmissions(): Seq[JsObject] = ???
  def getEmissionsByActivity(activityCode: String, categoryActivity: Option[String]): Seq[EmissionByActivity] = ???
  def getEmissionsDeclarations(codeInstallation: Long): Seq[JsObject] = ???
  def getEstablishmentWithDischarges: Seq[JsObject] = ???
}
