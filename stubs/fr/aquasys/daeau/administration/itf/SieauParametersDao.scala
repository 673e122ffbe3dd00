// Stand-in for the maker's administration DAO: the application's parameters, in the stub table sieau_parametres.
package fr.aquasys.daeau.administration.itf

import anorm.SqlParser.scalar
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[StubSieauParametersDao])
trait SieauParametersDao {
  def getString(name: String, module: String): Option[String]
}

class StubSieauParametersDao @Inject()(database: Database) extends SieauParametersDao {
  def getString(name: String, module: String): Option[String] = database.withConnection { implicit c =>
    SQL"select valeur from sieau_parametres where parametre = $name and module = $module".as(scalar[String].singleOpt)
  }
}
