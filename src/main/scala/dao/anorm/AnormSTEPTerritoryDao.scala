package dao.anorm

import javax.inject.Inject

import dao.STEPTerritoryDao
import domain.territory.STEPTerritoryEmissions
import play.api.db.Database

class AnormSTEPTerritoryDao @Inject()(database: Database) extends STEPTerritoryDao {

  override def getArtisansEmissions(idStation: String, activities: Option[Seq[String]],
                                    basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions] = ???

  override def getIndustriesEmissions(idStation: String, activities: Option[Seq[String]],
                                      basins: Option[Seq[Int]]): Seq[STEPTerritoryEmissions] = ???

  override def getDomesticSubscribersEmissions(idStation: String): Seq[(String, String, Option[Double])] = ???

  override def getSTEPTerritoryDiagnosis(idStation: String): Seq[(Option[String], Long)] = ???
}
