/*
 * Declares the read and write operations for installation analyses: lookups by code, by
 * installation type within optional dates, or by ids; bulk creation returning an Int; and a full
 * list of conventions analyses.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorms.AnormInstallationAnalysisDao
import domain.{InstallationAnalysis, InstallationConventionsAnalysis}
import org.joda.time.DateTime

/**
 * Guice injects AnormInstallationAnalysisDao wherever this trait is requested, unless a module
 * binds it explicitly.
 */
@ImplementedBy(classOf[AnormInstallationAnalysisDao])
trait InstallationAnalysisDao {

  def get(code: Int): Seq[InstallationAnalysis]
  /**
   * Both date bounds are Options, so callers may pass None for either or both.
   */
  def getByType(
      installationType: Int,
      startDate: Option[DateTime],
      endDate: Option[DateTime]): Seq[InstallationAnalysis]
  def getByIds(ids: Seq[Int]): Seq[InstallationAnalysis]
  def create(installationAnalysis: Seq[InstallationAnalysis]): Int
  def getAllConventionsAnalysis: Seq[InstallationConventionsAnalysis]

}
