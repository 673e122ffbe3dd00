package util

import fr.aquasys.utils.StringUtil
import org.joda.time.DateTime

/**
 * Line which can be filtered and outputted in Json
 */
abstract class SieauFilteredTableLine {
  /** Text of this line used by the search filter */
  def hash() : String;
  /** Column values of this line, serialized by stringify */
  def toLight() : Seq[Option[Any]]
}

object SieauFilteredTableLine {
  def generateJson(list: Seq[SieauFilteredTableLine], searchValue: Option[String], forceLoad: Option[Boolean], previewSize : Option[Int]) : String ={
    // Search Filter
    val filteredSearchValue = if (searchValue.getOrElse("") == "") {
      list
    } else {
      val normSearch = StringUtil.normalizeString(searchValue.get)
      list.filter(si => StringUtil.normalizeString(si.hash).contains(normSearch))
    }
    // Counted before truncation, so count reports every match even when data holds only a preview.
    val count = filteredSearchValue.length

    // Force Load
    val finalList = if(forceLoad.contains(true)) {
      filteredSearchValue
    } else { // Load only some lines
      filteredSearchValue.take(previewSize.getOrElse(5000))
    }

    s"""{ "count": $count, "data": [${finalList.map(s => stringify(s.toLight)).mkString(",")}] }"""
  }

  /**
   * Stringify only a single value
   */
  def stringify(any : Option[Any]) : Any = {
    any match {
      case None => "null"
      // Backslashes are stripped before quotes are escaped; reversing the order would delete the
      // backslashes just added.
      case Some(s : String) => "\"" + s.replace("\r\n","").replace("\r","").replace("\n","").replace("\\", "").replace("\"", "\\\"").replace("\u001a", "oe") + '"'
      case Some(d : DateTime) => d.getMillis
      case Some(x) => x
    }
  }

  /**
   * Trailing None values are dropped, so a row may be shorter than others; inner None values stay
   * as null.
   */
  def stringify(list: Seq[Option[Any]]) : String = {
    // Drop option tails
    "[" + list.reverse.dropWhile(_.isEmpty).reverse.map(s => stringify(s)).mkString(",") + "]"
  }
}
