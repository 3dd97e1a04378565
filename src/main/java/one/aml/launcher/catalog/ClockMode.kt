/*
 * Chooses between one or two clocks; unrecognized stored values give Single.
 */
package one.aml.launcher.catalog

enum class ClockMode(val label: String) {
  Single("Single"),
  Dual("Dual");

  companion object {
    fun fromStored(value: String?): ClockMode =
      entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Single
  }
}
