/*
 * Lists activities; Guice binds AnormActivityDao unless it is configured otherwise.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorms.AnormActivityDao
import model.Activity

@ImplementedBy(classOf[AnormActivityDao])
trait ActivityDao {
  def getAll: Seq[Activity]
}
