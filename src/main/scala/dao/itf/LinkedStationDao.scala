/*
 * Declares a lookup of stations linked to a parent station code, bound by default to its Anorm
 * implementation.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorms.AnormLinkedStationDao
import model.LinkedStation

@ImplementedBy(classOf[AnormLinkedStationDao])
trait LinkedStationDao {
  def getStationLinks(parentCode: String): Seq[LinkedStation]
}
