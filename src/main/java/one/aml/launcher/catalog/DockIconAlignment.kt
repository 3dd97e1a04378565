/*
 * Places dock icons at top or bottom; unknown stored values give Bottom.
 */
package one.aml.launcher.catalog

enum class DockIconAlignment {
  Top,
  Bottom;

  companion object {
    fun fromStored(value: String?): DockIconAlignment = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Bottom
  }
}
