/*
 * Declares the query contract for emissions and diagnosis data tied to a station identifier, with
 * every method keyed by that identifier.
 */
package dao

import anorm.AnormSTEPTerritoryDao
import com.google.inject.ImplementedBy
import domain.territory.STEPTerritoryEmissions

/**
 * Guice uses this default binding unless a module overrides it; injecting STEPTerritoryDao yields
 * AnormSTEPTerritoryDao.
 */
@ImplementedBy(classOf[AnormSTEPTerritoryDao])
trait STEPTerritoryDao {
  /**
   * Activity and basin restrictions are passed as separate Options, leaving their handling to the
   * implementation.
   */
  def getArtisansEmissions(idStation: String, activities: Option[Seq[String]],
                           basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions]

  /**
   * Same parameters and result type as getArtisansEmissions.
   */
  def getIndustriesEmissions(idStation: String, activities: Option[Seq[String]],
                             basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions]

  def getDomesticSubscribersEmissions(idStation: String): Seq[(String, String, Option[Double])]

  /**
   * Results pair an optional string with a Long.
   */
  def getSTEPTerritoryDiagnosis(idStation: String): Seq[(Option[String], Long)]
}
