/*
 * Looks up a cavity by id; Guice binds AnormCavityDao unless it is configured otherwise.
 */
package lanveVio.cavity.dao

import com.google.inject.ImplementedBy
import lanveVio.cavity.domain.Cavity

@ImplementedBy(classOf[AnormCavityDao])
trait CavityDao {
  def get(id: Int): Option[Cavity]
}
