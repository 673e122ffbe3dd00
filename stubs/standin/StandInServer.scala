// Stand-in for the maker's user, referential and station servers, which this service calls by RPC:
// an RPC server of its own that answers their routing keys from the same PostgreSQL.
package standin

import java.sql.{Connection, DriverManager}

import anorm.SqlParser.{get, scalar}
import anorm._
import com.typesafe.config.ConfigFactory
import constants.StationTypeConstants
import fr.aquasys.rabbitmq.api.RPC
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.constant.{ReferencialRouting, StationRouting, UserRouting}
import play.api.libs.json.{JsValue, Json}

import scala.io.{Codec, Source}

class StandInServer(implicit connection: Connection) extends RPC {

  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    ("STAND_IN_RPC", RPC_EXCHANGE, Seq(
      (availableSites, UserRouting.USER_SITE_AVAILABLE, None),
      (contributors, ReferencialRouting.CONTRIBUTOR_ALL_READ, None),
      (sandreCodes, StationRouting.SANDRE_CODE_ALL_READ, None)))

  /** The installations a user may see: ["ALL"] for an administrator, else those linked to his contributor. */
  def availableSites(message: JsValue): String = connection.synchronized {
    val login = (message \ "login").as[String]
    val user = SQL"select isadmin, codeintervenant from utilisateurs where login = $login"
      .as((get[Option[String]]("isadmin") ~ get[Option[Int]]("codeintervenant")).singleOpt)
    val sites = user match {
      case None => Seq()
      case Some(Some("1") ~ _) => Seq(StationTypeConstants.ALL)
      case Some(_ ~ contributor) =>
        SQL"select distinct codeinstallation from lien_installations_intervenants where codeintervenant = $contributor"
          .as(scalar[Int].*).map(_.toString)
    }
    Json.toJson(sites).toString
  }

  def contributors(message: JsValue): String = connection.synchronized {
    Json.toJson(SQL"select codeintervenant, nom from intervenants order by codeintervenant"
      .as((get[Int]("codeintervenant") ~ get[Option[String]]("nom")).*)
      .map { case id ~ name => Json.obj("id" -> id, "name" -> name) }).toString
  }

  def sandreCodes(message: JsValue): String = connection.synchronized {
    Json.toJson(SQL"select champ, code, libelle from codes_sandre"
      .as((get[String]("champ") ~ get[Int]("code") ~ get[Option[String]]("libelle")).*)
      .map { case field ~ code ~ name => Json.obj("field" -> field, "code" -> code, "name" -> name) }).toString
  }
}

object StandInServer {
  /** A connection to the service's database, from the same settings. */
  def connect(): Connection = {
    val config = ConfigFactory.load()
    DriverManager.getConnection(config.getString("db.default.url"), config.getString("db.default.username"),
      config.getString("db.default.password"))
  }

  /** Applies conf/schema.sql and the stubs' own tables, then starts the stand-in. */
  def start(): StandInServer = {
    implicit val connection: Connection = connect()
    Seq("schema.sql", "stub_schema.sql").foreach { file =>
      connection.createStatement().execute(Source.fromResource(file)(Codec.UTF8).mkString)
    }
    new StandInServer
  }
}
