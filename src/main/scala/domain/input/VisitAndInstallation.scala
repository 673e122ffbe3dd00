/*
 * Carries one request payload that pairs a visit with an installation, the user and visit id, and
 * optional equipment-specific records, and makes it readable and writable as JSON. The companion's
 * implicit Format is what Play JSON calls to convert the case class to and from JSON.
 */
package domain.input

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.campaign.domain.VisitWithLinks
import fr.aquasys.daeau.installation.domain.{BoreholeWithLinks, InstallationWithLinks}
import fr.aquasys.daeau.installation.domain.STEP.STEPWithLinks
import fr.aquasys.daeau.installation.domain.capture.CaptureWithLinks
import fr.aquasys.daeau.installation.domain.lifting.LiftingWithLinks
import fr.aquasys.daeau.installation.domain.pumping.PumpingWithLinks
import fr.aquasys.daeau.installation.domain.tank.TankWithLinks
import fr.aquasys.daeau.installation.model.InstallationTreatment
import play.api.libs.json.Format

/**
 * The visit and the installation are always required, while each equipment record and the
 * treatment may be absent as None.
 */
case class VisitAndInstallation(user: String,
                                idVisit: Long,
                                visit: VisitWithLinks,
                                installation: InstallationWithLinks,
                                borehole: Option[BoreholeWithLinks],
                                capture: Option[CaptureWithLinks],
                                lifting: Option[LiftingWithLinks],
                                pumping: Option[PumpingWithLinks],
                                step: Option[STEPWithLinks],
                                tank: Option[TankWithLinks],
                                treatment: Option[InstallationTreatment])

object VisitAndInstallation {
  /**
   * The Jsonx macro builds this Format from the constructor parameters, so their names become the
   * JSON keys. Renaming a field therefore changes the JSON wire format, and each field type must
   * have an implicit Format in scope for this to compile.
   */
  implicit val format: Format[VisitAndInstallation] = Jsonx.formatCaseClass[VisitAndInstallation]
}
