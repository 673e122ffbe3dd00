/*
 * Declares the lookup for installation table lines, which Guice binds to the Anorm implementation
 * by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorms.AnormInstallationTableDao
import domain.InstallationTableInput
import domain.output.InstallationTableLine

@ImplementedBy(classOf[AnormInstallationTableDao])
trait InstallationTableDao {

  /**
   * Both codes default to None, so callers may pass only the input.
   */
  def getInstallationTable(input: InstallationTableInput, administratorCode: Option[String] = None,
                           operatorCode: Option[String] = None): Seq[InstallationTableLine]
}
