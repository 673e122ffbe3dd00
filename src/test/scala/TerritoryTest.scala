/*
 * Checks the territory diagnosis, emission, export and STEP-territory messages against rows it
 * inserts itself. data() seeds one parameter, two activities, four installations, emission rates
 * and STEP links, all keyed on one unique number u. Because other runs leave rows behind, totals
 * are compared as increases over a baseline taken before seeding, and list replies are filtered
 * down to this run's codes.
 */
import anorm._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class TerritoryTest {
  /**
   * list parses the reply as a JSON array. rows keeps the elements whose string field equals the
   * value, and drops those without that field.
   */
  private def list(key: String, body: JsObject = Json.obj()) = Service.call(key, body).as[Seq[JsValue]]
  private def rows(key: String, field: String, value: String) = list(key).filter(r => (r \ field).asOpt[String].contains(value))

  /** An artisan E (activity A, basin u), an industry F (activity I, basin u + 1) and a subscriber D linked to the STEP S. */
  private def data(): Int = {
    // Installation ids are u for E (type 1), u + 1 for F (type 1), u + 2 for D (type 21) and u + 3
    // for the STEP. Only u is returned, and callers derive the others from it.
    val u = Service.unique
    val (p, a, i, s) = (s"P$u", s"A$u", s"I$u", s"S$u")
    Service.db { implicit c =>
      SQL"""insert into analyses_parametres values ($p, 'Zinc', null);
        insert into inst_activites values ($a, 'Garage'), ($i, 'Chimie');
        insert into codes_sandre select 'ACTIVITES.CATEGORIE', n, 'Categorie ' || n from generate_series(1, 2) n
          where not exists (select 1 from codes_sandre where champ = 'ACTIVITES.CATEGORIE' and code = n);
        insert into aep_installations (codeinstallation, identifiant, typeinstallation, nom) values
          ($u, ${"E" + u}, 1, 'E'), (${u + 1}, ${"F" + u}, 1, 'F'), (${u + 2}, ${"D" + u}, 21, 'D'), (${u + 3}, $s, 2, 'STEP');
        insert into inst_sites_indus (codeinstallation, codeactivite, categorieactivite, trancheeffectif, bassincollecte)
          values ($u, $a, 2, 2, $u), (${u + 1}, $i, 1, 11, ${u + 1});
        insert into inst_activites_emissions values ($a, 2, $p, 0.5, 0.25, 0), ($a, 1, $p, 0.25, 0.125, 1), ($i, 1, $p, 2, 0.5, 1),
          ($a, 3, $p, 0.125, null, null);
        insert into lien_stations values ($s, 7, ${"E" + u}, 7), ($s, 7, ${"F" + u}, 7), ($s, 7, ${"D" + u}, 8);
        insert into stub_records values ('basin', $u, '{"name":"basin"}');
        insert into stub_emissions_declarations values ($u, 2020, $p, 0.5)""".execute()
    }
    u
  }

  @Test def territory(): Unit = {
    // counts is a def, so each use queries again. It adds an "A" entry, the sum of
    // nbEstablishments in section A, to the diagnosis stats.
    def counts = list("INSTALLATION_TERRITORY_DIAGNOSIS_READ").map(r => (r \ "stat").as[String] -> (r \ "value").as[Int]).toMap +
      ("A" -> rows("INSTALLATION_INDUSTRIAL_SITE_ACTIVITY_STAT_ALL_READ", "section", "A").map(r => (r \ "nbEstablishments").as[Int]).sum)
    // Activity code 'A' is made present before the baseline is taken, and "on conflict do nothing"
    // lets repeated runs pass.
    Service.db(implicit c => SQL"insert into inst_activites values ('A', 'Section A') on conflict do nothing".execute())
    val before = counts
    val u = data()
    val after = counts
    for ((stat, n) <- Seq("Etablissements" -> 2, "Industries" -> 1, "Artisans" -> 1, "Domestiques" -> 1, "A" -> 1))
      assertEquals(stat, before.getOrElse(stat, 0) + n, after(stat))
    // Creating an ICPE site must raise the ICPE count by one, and deleting it must restore the
    // earlier figure.
    val site = (Service.call("INSTALLATION_INDUSTRIAL_SITE_CREATE", Json.obj("icpe" -> true)) \ "id").as[Int]
    assertEquals(after("ICPE") + 1, counts("ICPE"))
    Service.call("INSTALLATION_DELETE", Json.obj("id" -> site))
    assertEquals("a deleted ICPE site no longer counts", after("ICPE"), counts("ICPE"))
    assertEquals(2, (rows("INSTALLATION_TERRITORY_ACTIVITIES_READ", "activityCode", s"A$u").head \ "categoryActivity").as[Int])
    assertEquals(1, rows("INSTALLATION_TERRITORY_POLLUTANTS_READ", "parameterCode", s"P$u").size)
    // 2.0 is I's category-1 rate and 0.5 is A's category-2 rate, so each site contributes the rate
    // of its own category.
    assertEquals(Seq(2.0, 0.5), rows("INSTALLATION_TERRITORY_POLLUTANTS_EMISSIONS_READ", "parameterCode", s"P$u").map(r => (r \ "flowKgDay").as[Double]))
    assertEquals(Json.parse(s"""[{"parameterCode":"P$u","flowKgDayCompany":0.5}]"""),
      (rows("INSTALLATION_TERRITORY_ESTABLISHMENT_DISCHARGES_ALL_READ", "code", s"E$u").head \ "discharges").get)
    assertEquals(Seq(JsString("Garage")), rows("INSTALLATION_ACTIVITY_ALL_READ", "code", s"A$u").map(_ \ "label").map(_.get))
    // With no category, all three of A's rate rows come back. Category "2" keeps only the 0.5 row.
    assertEquals(3, list("INSTALLATION_EMISSIONS_ACTIVITY_READ", Json.obj("codeActivity" -> s"A$u")).size)
    assertEquals(Seq(0.5), list("INSTALLATION_EMISSIONS_ACTIVITY_READ", Json.obj("codeActivity" -> s"A$u", "categActivity" -> "2"))
      .map(r => (r \ "flowKgDayCompany").as[Double]))
    assertEquals(Json.parse(s"""[{"year":2020,"parameterCode":"P$u","name":"Zinc","flowKgDay":0.5}]"""),
      Service.call("INSTALLATION_EMISSIONS_DECLARATIONS_READ", Json.obj("codeInstallation" -> u)))
    // the activities export: E and F by their STEP, D as domestic
    val activities = list("INSTALLATION_TERRITORY_SPECIFIC_EXPORT_ACTIVITIES").map(_.as[Seq[JsValue]]).filter(_(13) == JsString(s"S$u"))
    assertEquals(Seq(s"A$u", "Domestique", s"I$u"), activities.map(r => r(6).asOpt[String].getOrElse(r(0).as[String])).sorted)
    // the pollutants export: artisan and industry, each with its own category's fluxes and salaries
    val pollutants = list("INSTALLATION_TERRITORY_SPECIFIC_EXPORT_POLLUTANTS_EMISSIONS").filter(_(4) == JsString(s"P$u"))
    // In these rows 1.0 = 0.25 × 4 and 7.5 = 0.5 × 15, the second rate times the salary figure of
    // each row.
    assertEquals(Json.parse(s"""[["artisan","RSDE","A$u",1,"P$u","Zinc",0.5,0.25,4,1.0,0.5,0.5],
      ["industriel","BDREP","I$u",1,"P$u","Zinc",2.0,0.5,15,7.5,2.0,2.0]]"""), JsArray(pollutants))
  }

  /**
   * Queries the STEP S<u> with optional filters. The artisan's 0.5 survives an activity and basin
   * filter that names it. An empty activity list gives no rows rather than all rows, and basin u +
   * 1 drops the artisan but keeps F's rate of 2. "SUBSRIBERS" is the routing key as the service
   * names it.
   */
  @Test def stepTerritory(): Unit = {
    val u = data()
    def call(key: String, filters: (String, Json.JsValueWrapper)*) = Service.call(s"STEP_TERRITORY_$key", Json.obj("code" -> s"S$u") ++ Json.obj(filters: _*))
    def emission(n: Double) = Json.parse(s"""[{"parameterCode":"P$u","label":"Zinc","emission":$n}]""")
    assertEquals(emission(0.5), call("ARTISANS_EMISSIONS"))
    assertEquals(emission(0.5), call("ARTISANS_EMISSIONS", "activities" -> Seq(s"A$u"), "basins" -> Seq(u)))
    assertEquals(JsArray(), call("ARTISANS_EMISSIONS", "activities" -> Seq.empty[String]))
    assertEquals(JsArray(), call("ARTISANS_EMISSIONS", "basins" -> Seq(u + 1)))
    assertEquals(emission(2), call("INDUSTRIES_EMISSIONS", "basins" -> Seq(u + 1)))
    assertEquals(Seq(0.125), call("SUBSRIBERS").as[Seq[JsValue]].filter(r => (r \ "parameterCode").as[String] == s"P$u").map(r => (r \ "emission").as[Double]))
    val diagnosis = call("DIAGNOSIS").as[Seq[JsValue]]
    // The diagnosis gives three stats, each counting 1, one of them "Domestiques".
    assertEquals(Seq(1, 1, 1), diagnosis.map(r => (r \ "value").as[Int]))
    assertTrue(diagnosis.map(r => (r \ "stat").as[String]).contains("Domestiques"))
    // The basin row seeded in stub_records is listed as an object with id and name.
    assertTrue(list("INSTALLATION_STEP_BASIN_ALL_READ").contains(Json.obj("id" -> u, "name" -> "basin")))
  }

  @Test def invalidInputGetsError400(): Unit = {
    // A category without an activity code, and an installation code given as a string, must each
    // get exactly {"error":400}.
    assertEquals(Json.obj("error" -> 400), Service.call("INSTALLATION_EMISSIONS_ACTIVITY_READ", Json.obj("categActivity" -> "1")))
    assertEquals(Json.obj("error" -> 400), Service.call("INSTALLATION_EMISSIONS_DECLARATIONS_READ", Json.obj("codeInstallation" -> "1")))
  }
}
