/*
 * Declares parameterless territory queries, each returning a whole sequence, with Guice injecting
 * the Anorm implementation unless another binding is given.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorms.AnormInstallationTerritoryDao
import domain.territory.{IndustrialSiteActivityStat, TerritorySpecificExportActivites, TerritorySpecificExportPollutantsEmissions}

@ImplementedBy(classOf[AnormInstallationTerritoryDao])
trait TerritoryDao {

  def getIndustrialSiteActivityStat(): Seq[IndustrialSiteActivityStat]
  /**
   * Returns raw String and Long pairs, not a domain type.
   */
  def getTerritoryDiagnosis():Seq[(String, Long)]
  def getTerritorySpecifiExportActivities(): Seq[TerritorySpecificExportActivites]
  def getTerritorySpecificExportPollutantsEmissions(): Seq[TerritorySpecificExportPollutantsEmissions]

}
