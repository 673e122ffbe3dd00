/*
 * Binds the installation RPC queue to the RPC exchange and declares, in one table, which handler
 * answers each routing key. The injected controllers hold the actual logic. They cover
 * installations, events, analyses, borehole, capture, lifting, pumping, STEP, tank, treatment,
 * cavity, industrial site, polluted soil, flow obstruction, referentials, territory, visits, PGSSE
 * and a test handler. This class keeps no state of its own. It only pairs their JsValue to String
 * handlers with routing constants from InstallationRouting, and returns that table from initRPC,
 * the one member it overrides from the RPC trait.
 */
package controllers

import javax.inject.{Inject, Singleton}

import controllers.testRabbit.TestController
import domain.{InstallationAnalysis, InstallationTableInput}
import domain.input.InstallationEventInput
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sampleTank.SampleTank
import lanveVio.industrialSite.domain.IndustrialSiteTableInput
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import domain.input.VisitAndInstallation
import fr.aquasys.daeau.cms.domain.survey.danger.CmsDangerWithLinks
import fr.aquasys.daeau.installation.domain.{InstallationEvent, InstallationWithLinks}
import fr.aquasys.daeau.installation.domain.pgsse.DangerManagerParams
import fr.aquasys.daeau.installation.domain.territory.EmissionByActivity
import fr.aquasys.daeau.installation.model.{Installation, InstallationType}
import fr.aquasys.rabbitmq.api.RPC
import util.CommonReadUtil
import fr.aquasys.utils.EventUtil
import lanveVio.industrialSite.controllers.IndustrialSiteController
import lanveVio.referentials.controllers.InstallationReferentialsController
import lanveVio.territory.controllers.TerritoryController
import play.api.libs.json.JsValue
import lanveVio.borehole.controllers.InstallationBoreholeController
import lanveVio.borehole.domain.BoreholeTableInput
import lanveVio.cavity.controllers.CavityController
import lanveVio.flowObstruction.controllers.FlowObstructionController
import lanveVio.pollutedSoil.controllers.PollutedSoilController

/**
 * One instance per injector, so every route in the table is bound to the same shared controller
 * instances. The whole constructor parameter list is implicit, so each injected controller is also
 * an implicit value inside this class. Adding a second parameter of a type already listed would
 * make implicit lookup for that type ambiguous wherever one is requested.
 */
@Singleton
class InstallationModuleController @Inject() (implicit installationController: InstallationController,
                                             installationEventController: InstallationEventController,
                                              boreholeController : InstallationBoreholeController,
                                              pumpingController: InstallationPumpingController,
                                              captureController: InstallationCaptureController,
                                              liftingController: InstallationLiftingController,
                                              STEPController: InstallationSTEPController,
                                              tankController: InstallationTankController,
                                              treatmentController: InstallationTreatmentController,
                                              cavityController: CavityController,
                                              industrialSiteController: IndustrialSiteController,
                                              pollutedSoilController: PollutedSoilController,
                                              flowObstructionController: FlowObstructionController,
                                              testController: TestController,
                                              installationReferentialsController: InstallationReferentialsController,
                                              territoryController: TerritoryController,
                                              visitController: VisitController,
                                              pgsseController: PGSSEController) extends RPC {

  /**
   * Returns the queue name INSTALLATION_RPC, the exchange RPC_EXCHANGE and the route list. Each
   * route is a handler of type JsValue => String, its routing key, and an optional Class obtained
   * by calling getClass on a Reads or Format value or on a companion object. For a companion such
   * as InstallationWithLinks or DangerManagerParams, that yields the object's module class, not
   * the case class. Many routes share one reader, for example CommonReadUtil.idReads for the
   * borehole, capture, lifting, pumping, STEP and tank reads. Routes that name no reader carry
   * None. A new route is one more tuple appended to its controller's group.
   */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = {
    (INSTALLATION_RPC, RPC_EXCHANGE, Seq(
      (installationController.getInstallation, INSTALLATION_ALL_READ, Some(installationController.installationParamsUserReads.getClass)),
      (installationController.getListSPecific, INSTALLATION_LIST_SPECIFIC, Some(installationController.installationParamsUserReads.getClass)),
      (installationController.installationTable, INSTALLATION_TABLE, Some(InstallationTableInput.format.getClass)),
      (installationController.getAllInstallationWithGeoData, INSTALLATION_ALL_READ_GEO, None),
      (installationController.getAllInstallationBssCode, INSTALLATION_ALL_READ_BSS_CODE, None),
      (installationController.getAllInstallationWithGeoFromIdExploitation,
        INSTALLATION_EXPLOITATION_READ_GEO, Some(CommonReadUtil.idReads.getClass)),
      (installationController.getAllInstallationConventionsAnalysis,
        INSTALLATION_CONVENTIONS_ALL_READ, None),
      (installationController.getAllInstallationWithGeoOutput,
        STATION_INSTALLATION_GEO_OUTPUT, Some(CommonReadUtil.userReads.getClass)),
      (installationController.getInstallationByIds,
        STATION_INSTALLATION_BY_IDS_READ, Some(installationController.installationIdsReads.getClass)),
      (installationController.getInstallationWithId, INSTALLATION_READ, Some(Installation.idAndUserRead.getClass)),
      (installationEventController.getInstallationAllEvents, INSTALLATION_EVENTS_ALL_READ, None),
      (installationEventController.getInstallationEvents, INSTALLATION_EVENT_ALL_READ, Some(InstallationEvent.idRead.getClass)),
      (installationEventController.getInstallationEvent, INSTALLATION_EVENT_READ, Some(InstallationEvent.installationEventReads.getClass)),
      (installationEventController.updateInstallationEvent, INSTALLATION_EVENT_UPDATE, Some(InstallationEvent.installationEventUpdateReads.getClass)),
      (installationEventController.deleteInstallationEvent, INSTALLATION_EVENT_DELETE, Some(InstallationEvent.installationEventReads.getClass)),
      (installationEventController.insertInstallationEvent, INSTALLATION_EVENT_CREATE, Some(InstallationEventInput.installationEventCreateReads.getClass)),
      (installationEventController.sendByMail, INSTALLATION_EVENT_SEND_BY_MAIL, Some(EventUtil.eventIdAndStationIdAndEmailRead.getClass)),
      (installationEventController.getEventsByCampaign, INSTALLATION_EVENT_BY_CAMPAIGN_ALL_READ, Some(CampaignInput.idAndUserRead.getClass)),

      (installationController.getInstallationAnalysis, INSTALLATION_ANALYSIS_READ, Some(InstallationAnalysis.idRead.getClass)),
      (installationController.getInstallationAnalysisByType, INSTALLATION_ANALYSIS_TYPE_READ, Some(installationController.typeAndDatesRead.getClass)),
      (installationController.getInstallationAnalysisByIds, INSTALLATION_ANALYSIS_READ_BY_IDS, Some(installationController.installationIdsReads.getClass)),
      (installationController.createInstallationAnalysis, INSTALLATION_ANALYSIS_CREATE, Some(InstallationAnalysis.installationAnalysisReads.getClass)),

      (installationController.createInstallation, INSTALLATION_CREATE, Some(InstallationWithLinks.getClass)),
      (installationController.updateInstallation, INSTALLATION_UPDATE, Some(Installation.updateInstallationRead.getClass)),
      (installationController.updateInstallationLinks, INSTALLATION_LINKS_UPDATE, Some(installationController.linksRead.getClass)),
      (installationController.deleteInstallation, INSTALLATION_DELETE, Some(Installation.idRead.getClass)),
      (installationController.updateContact, INSTALLATION_CONTACT_UPDATE, Some(Installation.installationContactReads.getClass)),
      (installationController.updateLocalisation, INSTALLATION_LOCALISATION_UPDATE, Some(Installation.installationLocalisationReads.getClass)),

      (installationController.getInstallationTypes, INSTALLATION_TYPE_ALL_READ, None),
      (installationController.updateInstallationTypes, INSTALLATION_TYPES_UPDATE, Some(InstallationType.getClass)),

      (testController.testRabbit, INSTALLATION_TEST_RABBITMQ, Some(testController.testReads.getClass)),

      (installationController.getInstallationAssociatedSite, INSTALLATION_ASSOCIATED_SITE_ALL_READ, Some(Installation.idRead.getClass)),

      (boreholeController.getAllBoreholes, INSTALLATION_BOREHOLE_ALL_READ, None),
      (boreholeController.boreholeTable, INSTALLATION_BOREHOLE_TABLE, Some(BoreholeTableInput.format.getClass)),
      (boreholeController.getInstallationBorehole, INSTALLATION_BOREHOLE_READ, Some(CommonReadUtil.idReads.getClass)),
      (boreholeController.updateInstallationBorehole, INSTALLATION_BOREHOLE_UPDATE, Some(boreholeController.dataWithUser.getClass)),
      (boreholeController.updateBoreholeLinks, INSTALLATION_BOREHOLE_LINKS_UPDATE, Some(boreholeController.linksRead.getClass)),

      (captureController.getInstallationCapture, INSTALLATION_CAPTURE_READ, Some(CommonReadUtil.idReads.getClass)),
      (captureController.updateInstallationCapture, INSTALLATION_CAPTURE_UPDATE, Some(captureController.dataWithUser.getClass)),
      (captureController.updateCaptureLinks, INSTALLATION_CAPTURE_LINKS_UPDATE, Some(captureController.linksRead.getClass)),

      (liftingController.getInstallationLifting, INSTALLATION_LIFTING_READ, Some(CommonReadUtil.idReads.getClass)),
      (liftingController.updateInstallationLifting, INSTALLATION_LIFTING_UPDATE, Some(liftingController.dataWithUser.getClass)),
      (liftingController.updateLiftingLinks, INSTALLATION_LIFTING_LINKS_UPDATE, Some(liftingController.linksRead.getClass)),

      (pumpingController.getInstallationPumping, INSTALLATION_PUMPING_READ, Some(CommonReadUtil.idReads.getClass)),
      (pumpingController.updateInstallationPumping, INSTALLATION_PUMPING_UPDATE, Some(pumpingController.dataWithUser.getClass)),
      (pumpingController.updatePumpingLinks, INSTALLATION_PUMPING_LINKS_UPDATE, Some(pumpingController.linksRead.getClass)),

      (STEPController.getInstallationSTEP, INSTALLATION_STEP_READ, Some(CommonReadUtil.idReads.getClass)),
      (STEPController.updateInstallationSTEP, INSTALLATION_STEP_UPDATE, Some(STEPController.dataWithUser.getClass)),
      (STEPController.updateSTEPLinks, INSTALLATION_STEP_LINKS_UPDATE, Some(STEPController.linksRead.getClass)),

      (STEPController.getArtisansEmissions, STEP_TERRITORY_ARTISANS_EMISSIONS, Some(STEPController.emissionsReads.getClass)),
      (STEPController.getIndustriesEmissions, STEP_TERRITORY_INDUSTRIES_EMISSIONS, Some(STEPController.emissionsReads.getClass)),
      (STEPController.getDomesticSubscribersEmissions, STEP_TERRITORY_SUBSRIBERS, Some(CommonReadUtil.codeReads.getClass)),
      (STEPController.getSTEPTerritoryDiagnosis, STEP_TERRITORY_DIAGNOSIS, Some(CommonReadUtil.codeReads.getClass)),

      (STEPController.getAllBasins, INSTALLATION_STEP_BASIN_ALL_READ, None),

      (tankController.getAllAgriTanks, INSTALLATION_AGRI_TANKS_ALL_READ, None),
      (tankController.createAgriTank, INSTALLATION_AGRI_TANK_CREATE, Some(SampleTank.writer.getClass)),
      (tankController.getInstallationTank, INSTALLATION_TANK_READ, Some(CommonReadUtil.idReads.getClass)),
      (tankController.updateInstallationTank, INSTALLATION_TANK_UPDATE, Some(tankController.dataWithUser.getClass)),
      (tankController.updateTankLinks, INSTALLATION_TANK_LINKS_UPDATE, Some(tankController.linksRead.getClass)),

      (treatmentController.getInstallationTreatment, INSTALLATION_TREATMENTS_READ, Some(CommonReadUtil.idReads.getClass)),
      (treatmentController.updateInstallationTreatment, INSTALLATION_TREATMENTS_UPDATE, Some(treatmentController.dataWithUser.getClass)),

      (installationController.mergeInstallation, INSTALLATION_MERGE, Some(Installation.mergeRead.getClass)),
      (installationController.changeBssCode, INSTALLATION_BSS_UPDATE, Some(Installation.changeCodeRead.getClass)),

      (installationController.getAllAAC, INSTALLATION_AAC_ALL_READ, None),
      (installationController.getAllContributorLink, INSTALLATION_CONTRIBUTOR_LINK_ALL_READ, None),

      (cavityController.getCavity, INSTALLATION_CAVITY_READ, Some(CommonReadUtil.idReads.getClass)),

      (industrialSiteController.industrialSitesTable, INSTALLATION_INDUSTRIAL_SITE_TABLE, Some(IndustrialSiteTableInput.format.getClass)),
      (industrialSiteController.getIndustrialSite, INSTALLATION_INDUSTRIAL_SITE_READ, Some(CommonReadUtil.idReads.getClass)),
      (industrialSiteController.getIndustrialSites, INSTALLATION_INDUSTRIAL_SITE_ALL_READ, None),
      (industrialSiteController.getIndustrialSitesDashboard, INSTALLATION_INDUSTRIAL_SITE_ALL_READ_DASHBOARD, None),
      (industrialSiteController.updateIndustrialSite, INSTALLATION_INDUSTRIAL_SITE_UPDATE, Some(industrialSiteController.industrialSiteUpdateRead.getClass)),
      (industrialSiteController.createIndustrialSite, INSTALLATION_INDUSTRIAL_SITE_CREATE, Some(industrialSiteController.industrialSiteRead.getClass)),

      (pollutedSoilController.getPollutedSoil, INSTALLATION_POLLUTED_SOIL_READ, Some(CommonReadUtil.idReads.getClass)),
      (pollutedSoilController.getPollutedSoils, INSTALLATION_POLLUTED_SOIL_ALL_READ, None),

      (flowObstructionController.getFlowObstruction, INSTALLATION_FLOW_OBSTRUCTION_READ, Some(CommonReadUtil.idReads.getClass)),

      (installationReferentialsController.getActivities, INSTALLATION_ACTIVITY_ALL_READ, None),

      (territoryController.getTerritoryActivities, INSTALLATION_TERRITORY_ACTIVITIES_READ, None),
      (territoryController.getTerritoryDiagnosis, INSTALLATION_TERRITORY_DIAGNOSIS_READ, None),
      (territoryController.getTerritoryPollutants, INSTALLATION_TERRITORY_POLLUTANTS_READ, None),
      (territoryController.getTerritoryPollutantsEmissions, INSTALLATION_TERRITORY_POLLUTANTS_EMISSIONS_READ, None),
      (territoryController.getEmissionsByActivity, INSTALLATION_EMISSIONS_ACTIVITY_READ, Some(EmissionByActivity.codeCategActivityRead.getClass)),
      (territoryController.getEmissionsDeclarations, INSTALLATION_EMISSIONS_DECLARATIONS_READ, Some(territoryController.emissionDeclarationRead.getClass)),
      (territoryController.getIndustrialSiteActivityStat, INSTALLATION_INDUSTRIAL_SITE_ACTIVITY_STAT_ALL_READ, None),
      (territoryController.getTerritorySpecifiExportActivities, INSTALLATION_TERRITORY_SPECIFIC_EXPORT_ACTIVITIES, None),
      (territoryController.getTerritorySpecificExportPollutantsEmissions, INSTALLATION_TERRITORY_SPECIFIC_EXPORT_POLLUTANTS_EMISSIONS, None),
      (territoryController.getEstablishmentWithDischarges, INSTALLATION_TERRITORY_ESTABLISHMENT_DISCHARGES_ALL_READ, None),

      (visitController.getVisit, VISIT_READ, Some(visitController.idInstallationAndCampaign.getClass)),
      (visitController.updateVisit, VISIT_UPDATE, Some(visitController.dataWithidInstallationAndCampaign.getClass)),
      (visitController.getInstallationVisits, INSTALLATION_VISIT_MODE, Some(visitController.idInstallation.getClass)),
      (visitController.updateVisitAndInstallation, VISIT_AND_INSTALLATION_UPDATE, Some(VisitAndInstallation.getClass)),

      (pgsseController.getDangerWithId, PGSSE_DANGER_READ, Some(DangerManagerParams.getClass)),
      (pgsseController.deleteDanger, PGSSE_DANGER_DELETE, Some(DangerManagerParams.getClass)),
      (pgsseController.updateDanger, PGSSE_DANGER_UPDATE, Some(CmsDangerWithLinks.getClass)),
      (pgsseController.getPGSSEDangersWithType, PGSSE_DANGERS_READ, Some(CmsDangerWithLinks.getClass)),
      (pgsseController.getPGSSEDangersWithLocation, PGSSE_DANGERS_LOCATION_READ, Some(CmsDangerWithLinks.getClass)))
    )
  }
}
