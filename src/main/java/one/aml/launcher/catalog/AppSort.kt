/*
 * Lists the ways the app list can be sorted and parses stored values back into them.
 */
package one.aml.launcher.catalog

import java.util.Locale

enum class AppSort(val label: String) {
  Name("Name"),
  Category("Category"),
  LastUsed("Last used");

  companion object {
    fun fromStored(value: String?): AppSort =
      when (value?.lowercase(Locale.US)) {
        // A null or blank value, "package", or any unknown string gives Name.
        null,
        "",
        "name",
        "package" -> Name
        "category" -> Category
        "lastused" -> LastUsed
        else -> entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Name
      }
  }
}
