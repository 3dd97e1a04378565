/*
 * Provides a fixed catalog of world cities with time zone IDs for clock selection. fromStored
 * turns a saved city id back into a city and falls back to the entry whose id is DEFAULT_ID.
 * search filters the catalog by free text.
 */
package one.aml.launcher.catalog

import java.util.Locale

object ClockCities {
  /**
   * Must equal the id of an entry in all, because fromStored calls first on it, which throws
   * NoSuchElementException if no entry has this id.
   */
  const val DEFAULT_ID: String = "london"

  /**
   * Sorted once, when the object is initialized, by lowercase label under Locale.ROOT, so the
   * order follows city names rather than the order written here; Amsterdam comes first and Zurich
   * last. Several ids share a zone, such as mumbai and delhi on Asia/Kolkata.
   */
  val all: List<ClockCity> =
    listOf(
      ClockCity("london", "London", "United Kingdom", "Europe/London"),
      ClockCity("paris", "Paris", "France", "Europe/Paris"),
      ClockCity("berlin", "Berlin", "Germany", "Europe/Berlin"),
      ClockCity("amsterdam", "Amsterdam", "Netherlands", "Europe/Amsterdam"),
      ClockCity("brussels", "Brussels", "Belgium", "Europe/Brussels"),
      ClockCity("zurich", "Zurich", "Switzerland", "Europe/Zurich"),
      ClockCity("vienna", "Vienna", "Austria", "Europe/Vienna"),
      ClockCity("rome", "Rome", "Italy", "Europe/Rome"),
      ClockCity("madrid", "Madrid", "Spain", "Europe/Madrid"),
      ClockCity("lisbon", "Lisbon", "Portugal", "Europe/Lisbon"),
      ClockCity("stockholm", "Stockholm", "Sweden", "Europe/Stockholm"),
      ClockCity("oslo", "Oslo", "Norway", "Europe/Oslo"),
      ClockCity("copenhagen", "Copenhagen", "Denmark", "Europe/Copenhagen"),
      ClockCity("helsinki", "Helsinki", "Finland", "Europe/Helsinki"),
      ClockCity("warsaw", "Warsaw", "Poland", "Europe/Warsaw"),
      ClockCity("prague", "Prague", "Czechia", "Europe/Prague"),
      ClockCity("budapest", "Budapest", "Hungary", "Europe/Budapest"),
      ClockCity("athens", "Athens", "Greece", "Europe/Athens"),
      ClockCity("istanbul", "Istanbul", "Türkiye", "Europe/Istanbul"),
      ClockCity("moscow", "Moscow", "Russia", "Europe/Moscow"),
      ClockCity("kyiv", "Kyiv", "Ukraine", "Europe/Kiev"),
      ClockCity("dubai", "Dubai", "United Arab Emirates", "Asia/Dubai"),
      ClockCity("riyadh", "Riyadh", "Saudi Arabia", "Asia/Riyadh"),
      ClockCity("tel_aviv", "Tel Aviv", "Israel", "Asia/Jerusalem"),
      ClockCity("cairo", "Cairo", "Egypt", "Africa/Cairo"),
      ClockCity("johannesburg", "Johannesburg", "South Africa", "Africa/Johannesburg"),
      ClockCity("nairobi", "Nairobi", "Kenya", "Africa/Nairobi"),
      ClockCity("mumbai", "Mumbai", "India", "Asia/Kolkata"),
      ClockCity("delhi", "Delhi", "India", "Asia/Kolkata"),
      ClockCity("bangkok", "Bangkok", "Thailand", "Asia/Bangkok"),
      ClockCity("singapore", "Singapore", "Singapore", "Asia/Singapore"),
      ClockCity("hong_kong", "Hong Kong", "China", "Asia/Hong_Kong"),
      ClockCity("shanghai", "Shanghai", "China", "Asia/Shanghai"),
      ClockCity("tokyo", "Tokyo", "Japan", "Asia/Tokyo"),
      ClockCity("seoul", "Seoul", "South Korea", "Asia/Seoul"),
      ClockCity("sydney", "Sydney", "Australia", "Australia/Sydney"),
      ClockCity("melbourne", "Melbourne", "Australia", "Australia/Melbourne"),
      ClockCity("auckland", "Auckland", "New Zealand", "Pacific/Auckland"),
      ClockCity("honolulu", "Honolulu", "United States", "Pacific/Honolulu"),
      ClockCity("anchorage", "Anchorage", "United States", "America/Anchorage"),
      ClockCity("los_angeles", "Los Angeles", "United States", "America/Los_Angeles"),
      ClockCity("san_francisco", "San Francisco", "United States", "America/Los_Angeles"),
      ClockCity("denver", "Denver", "United States", "America/Denver"),
      ClockCity("chicago", "Chicago", "United States", "America/Chicago"),
      ClockCity("new_york", "New York", "United States", "America/New_York"),
      ClockCity("toronto", "Toronto", "Canada", "America/Toronto"),
      ClockCity("vancouver", "Vancouver", "Canada", "America/Vancouver"),
      ClockCity("mexico_city", "Mexico City", "Mexico", "America/Mexico_City"),
      ClockCity("sao_paulo", "São Paulo", "Brazil", "America/Sao_Paulo"),
      ClockCity("buenos_aires", "Buenos Aires", "Argentina", "America/Argentina/Buenos_Aires"),
      ClockCity("santiago", "Santiago", "Chile", "America/Santiago"),
    ).sortedBy { it.label.lowercase(Locale.ROOT) }

  /**
   * Matches the id ignoring case, so "LONDON" finds london; a null, empty or unknown id returns
   * the default city.
   */
  fun fromStored(id: String?): ClockCity = all.firstOrNull { it.id.equals(id, ignoreCase = true) } ?: all.first { it.id == DEFAULT_ID }

  fun search(query: String): List<ClockCity> {
    // Trimming makes a whitespace-only query count as empty, and an empty query returns the whole
    // sorted catalog.
    val clean = query.trim()
    if (clean.isEmpty()) return all
    // Keeps a city when the trimmed query appears, ignoring case, in its label, country or zone
    // ID; "india" matches both Mumbai and Delhi, and "america" matches every city whose zone
    // starts with America/.
    return all.filter {
      it.label.contains(clean, ignoreCase = true) ||
        it.country.contains(clean, ignoreCase = true) ||
        it.zoneId.contains(clean, ignoreCase = true)
    }
  }
}
