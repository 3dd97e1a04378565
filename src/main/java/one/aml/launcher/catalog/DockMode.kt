/*
 * Selects a compact or full-height dock; unknown stored values give FullHeight.
 */
package one.aml.launcher.catalog

enum class DockMode {
  Compact,
  FullHeight;

  companion object {
    fun fromStored(value: String?): DockMode = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: FullHeight
  }
}
