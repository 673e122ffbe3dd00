/*
 * Lookup contract for flow obstructions, which Guice binds to the Anorm implementation when no
 * other binding is given.
 */
package lanveVio.flowObstruction.dao

import com.google.inject.ImplementedBy
import lanveVio.flowObstruction.domain.FlowObstruction

@ImplementedBy(classOf[AnormFlowObstructionDao])
trait FlowObstructionDao {
  def get(id: Int): Option[FlowObstruction]
}
