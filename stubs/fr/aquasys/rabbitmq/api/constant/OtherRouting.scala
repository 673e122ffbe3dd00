// Stand-in for the maker's RabbitMQ library: the routing keys of the other servers that this service calls.
package fr.aquasys.rabbitmq.api.constant

object ReferencialRouting {
  val CONTRIBUTOR_ALL_READ = "CONTRIBUTOR_ALL_READ"
}

object StationRouting {
  val SANDRE_CODE_ALL_READ = "SANDRE_CODE_ALL_READ"
}

object UserRouting {
  val USER_SITE_AVAILABLE = "USER_SITE_AVAILABLE"
}
