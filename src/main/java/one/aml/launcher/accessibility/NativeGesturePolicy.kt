/*
 * Returns true only for the manufacturer name "Xiaomi", in any letter case.
 */
package one.aml.launcher.accessibility

object NativeGesturePolicy {
    fun requiresAccessibilityFallback(manufacturer: String): Boolean =
        manufacturer.equals("Xiaomi", ignoreCase = true)
}
