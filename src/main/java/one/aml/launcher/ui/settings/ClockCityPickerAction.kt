/*
 * Binds one city to a callback, so invoking this action reports that city's id.
 */
package one.aml.launcher.ui.settings

import one.aml.launcher.catalog.ClockCity

private class ClockCityPickerAction(
    private val onSelected: (String) -> Unit,
    private val city: ClockCity,
) : () -> Unit {
    override fun invoke() {
        onSelected(city.id)
    }
}
