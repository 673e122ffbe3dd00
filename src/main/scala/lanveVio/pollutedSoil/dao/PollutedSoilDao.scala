/*
 * Read contract for polluted soils, with the Anorm DAO as Guice's default implementation.
 */
package lanveVio.pollutedSoil.dao

import com.google.inject.ImplementedBy
import lanveVio.pollutedSoil.domain.PollutedSoil

@ImplementedBy(classOf[AnormPollutedSoilDao])
trait PollutedSoilDao {
  def get(id: Int): Option[PollutedSoil]

  def getAll: Seq[PollutedSoil]
}
