/*
 * Names the two app switcher styles; stored names match ignoring case, with Cards as fallback.
 */
package one.aml.launcher.catalog

enum class AppSwitcherStyle(val label: String) {
  Cards("Cards"),
  Spread("Spread");

  companion object {
    fun fromStored(value: String?): AppSwitcherStyle =
      entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Cards
  }
}
