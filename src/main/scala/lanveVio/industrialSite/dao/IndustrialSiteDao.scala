package lanveVio.industrialSite.dao

import com.google.inject.ImplementedBy
import lanveVio.industrialSite.domain.{IndustrialSite, IndustrialSiteTableInput}

@ImplementedBy(classOf[AnormIndustrialSiteDao])
trait IndustrialSiteDao {
  def get(id: Int): Option[IndustrialSite]

  def getAll: Seq[IndustrialSite]

  def getTable(input: IndustrialSiteTableInput): Seq[IndustrialSite]

  /** Gives the new installation's id. */
  def insert(site: IndustrialSite): Int

  /** Gives the count of installations updated: 0 when no industrial site has this id. */
  def update(id: Int, site: IndustrialSite): Int
}
