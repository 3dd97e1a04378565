/*
 * Builds the whole settings UI of the activity from its view model. It collects the destination,
 * preferences, hidden apps and update state flows into Compose State and installs a system back
 * handler for sub-pages. It also creates one remembered callback per setting, each forwarding to
 * the view model or the activity. Everything is then handed by position to SettingsScreen along
 * with the destination. The destination State is shared across callbacks: system back and the
 * screen's back arrow both read it when invoked, so each acts on the page being shown at that
 * moment.
 */
package one.aml.launcher.ui.settings

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.ui.setup.SetupWizardActivity
import one.aml.launcher.ui.wallpaper.WallpaperStoreActivity
import one.aml.launcher.update.UpdateState

/**
 * Holds only the activity. The view model, flags and repository are reached through it whenever
 * they are needed rather than copied into fields.
 */
internal class SettingsActivityContent(
    private val settingsActivity: SettingsActivity,
) {

    @Composable
    operator fun invoke() {
        // Each flow is collected with the default lifecycle owner and minimum state.
        // Collection pauses while the lifecycle is below that state, so the returned State
        // keeps its last value until the screen is active again.
        val destinationState = settingsActivity.viewModel.destination.collectAsStateWithLifecycle()
        // Every section depends on preferences, so one new preferences value recomposes this whole
        // content. The remembered callbacks below survive that, because their keys do not change.
        val preferencesState = settingsActivity.viewModel.preferences.collectAsStateWithLifecycle()
        val hiddenAppsState = settingsActivity.viewModel.hiddenApps.collectAsStateWithLifecycle()
        // The StateFlow overload supplies the starting value from the flow itself, so no
        // initial value is passed.
        val updatesState = settingsActivity.viewModel.updateState.collectAsStateWithLifecycle()
        // Back is intercepted only away from the main page. On Main the handler is disabled,
        // so system back falls through to the default handling for the activity.
        val backEnabled = destinationOf(destinationState) != SettingsDestination.Main
        // The lambda is rebuilt when the activity instance or the State object changes. The
        // destination itself is read inside the lambda when it runs, so a changed destination
        // alone does not need a rebuild.
        val settingsActivity2 = settingsActivity
        val onSystemBack: () -> Unit = remember(settingsActivity, destinationState) {
            // System back: hidden apps returns to the app drawer page, every other sub-page to the main page
            {
                // The view model is looked up through the activity when back is pressed, not when
                // the lambda is built.
                val settingsViewModel = settingsActivity2.viewModel
                // The destination is compared with === below, so each destination must be a single
                // instance, such as an object or an enum constant, for the match to hold.
                val current = destinationOf(destinationState)
                // Trace: on HiddenApps, back goes to AppDrawer. backEnabled stays true because
                // AppDrawer is not Main, so a second back goes to Main. That disables this handler
                // and leaves the next back to the activity.
                settingsViewModel.setDestination(
                    if (current === SettingsDestination.HiddenApps) SettingsDestination.AppDrawer else SettingsDestination.Main
                )
            }
        }
        // backEnabled is recomputed on every pass from the destination State, so interception
        // switches on and off as the page changes.
        BackHandler(
            backEnabled,
            onSystemBack,
        )
        // Reading the State values here, rather than inside callbacks, subscribes this scope
        // so any new destination, preferences, hidden app list or update state recomposes the
        // screen.
        val destination = destinationOf(destinationState)
        val preferences = preferencesOf(preferencesState)
        val hiddenApps = hiddenAppsOf(hiddenAppsState)
        // Unlike the four values above, these three come straight from activity properties rather
        // than from collected flows. They are taken as they stand at this composition pass.
        val isDefaultHome = settingsActivity.isDefaultHome
        val accessibilityStatus = settingsActivity.accessibilityStatus
        val usageAccess = settingsActivity.hasUsageAccess
        val updateState = updateStateOf(updatesState)

        // Each callback below is remembered and keyed only on the instance it captures, the
        // view model or the activity. SettingsScreen therefore receives the same function
        // object across recompositions while that instance is unchanged. Recreating these on
        // every pass would hand it new arguments each time.
        val viewModel = settingsActivity.viewModel
        // The screen moves forward through this callback and backward through onBack below, and
        // both write the same destination.
        val onNavigate: (SettingsDestination) -> Unit = remember(viewModel) { viewModel::setDestination }

        // This callback is keyed on the activity rather than the view model, because it
        // is built from the activity.
        val activity = settingsActivity
        val onChooseDefault = remember(activity) { ChooseDefaultAction(activity) }

        val activity2 = settingsActivity
        val onOpenAccessibilitySettings = remember(activity2) { OpenAccessibilitySettingsAction(activity2) }

        val viewModel2 = settingsActivity.viewModel
        // Setter objects and the inline lambdas further down follow the same key rule. Only the
        // lambdas' bodies are visible here, and each passes its argument straight to one view
        // model setter.
        val onDockVisible = remember(viewModel2) { DockVisibleSetter(viewModel2) }

        val viewModel3 = settingsActivity.viewModel
        val onDockMode = remember(viewModel3) { DockModeSetter(viewModel3) }

        val activity3 = settingsActivity
        val onOpenUsageAccess = remember(activity3) { OpenUsageAccessSettingsAction(activity3) }

        val viewModel4 = settingsActivity.viewModel
        val onDockSize = remember(viewModel4) { DockSizeSetter(viewModel4) }

        val viewModel5 = settingsActivity.viewModel
        val onGlobalDockEnabled = remember(viewModel5) { GlobalDockEnabledSetter(viewModel5) }

        val viewModel6 = settingsActivity.viewModel
        // These lambdas capture a local copy of the view model, so they call the instance that was
        // current when they were remembered. A different instance changes the key and rebuilds
        // them.
        val onBackGestureEnabled: (Boolean) -> Unit = remember(viewModel6) { { viewModel6.setBackGestureEnabled(it) } }

        val viewModel7 = settingsActivity.viewModel
        val onRecentsGestureEnabled: (Boolean) -> Unit = remember(viewModel7) { { viewModel7.setRecentsGestureEnabled(it) } }

        val viewModel8 = settingsActivity.viewModel
        val onUseAmlAppSwitcher: (Boolean) -> Unit = remember(viewModel8) { { viewModel8.setUseAmlAppSwitcher(it) } }

        val viewModel9 = settingsActivity.viewModel
        val onAppSwitcherStyle: (AppSwitcherStyle) -> Unit = remember(viewModel9) { { viewModel9.setAppSwitcherStyle(it) } }

        val viewModel10 = settingsActivity.viewModel
        val onAppSwitcherCardPreviews: (Boolean) -> Unit = remember(viewModel10) { { viewModel10.setAppSwitcherCardPreviews(it) } }

        val viewModel11 = settingsActivity.viewModel
        val onEdgeWidthDp: (Int) -> Unit = remember(viewModel11) { { viewModel11.setEdgeWidthDp(it) } }

        val viewModel12 = settingsActivity.viewModel
        val onDockSwipeThresholdDp: (Int) -> Unit = remember(viewModel12) { { viewModel12.setDockSwipeThresholdDp(it) } }

        val viewModel13 = settingsActivity.viewModel
        val onGridColumns: (Int) -> Unit = remember(viewModel13) { { viewModel13.setGridColumns(it) } }

        val viewModel14 = settingsActivity.viewModel
        val onGridIconSize: (Int) -> Unit = remember(viewModel14) { { viewModel14.setGridIconSize(it) } }

        val viewModel15 = settingsActivity.viewModel
        val onSort: (AppSort) -> Unit = remember(viewModel15) { { viewModel15.setSort(it) } }

        val viewModel16 = settingsActivity.viewModel
        val onShowRecentlyUsedSection: (Boolean) -> Unit = remember(viewModel16) { { viewModel16.setShowRecentlyUsedSection(it) } }

        val viewModel17 = settingsActivity.viewModel
        val onClockMode: (ClockMode) -> Unit = remember(viewModel17) { { viewModel17.setClockMode(it) } }

        val viewModel18 = settingsActivity.viewModel
        val onDualClockLayout: (DualClockLayout) -> Unit = remember(viewModel18) { { viewModel18.setDualClockLayout(it) } }

        val viewModel19 = settingsActivity.viewModel
        val onClockSize: (Int) -> Unit = remember(viewModel19) { { viewModel19.setClockSizeSp(it) } }

        val viewModel20 = settingsActivity.viewModel
        // From here on, clock, restore and wallpaper settings use named setter classes, each built
        // once per view model.
        val onClockSecondarySize = remember(viewModel20) { ClockSecondarySizeSetter(viewModel20) }

        val viewModel21 = settingsActivity.viewModel
        val onClockWeight = remember(viewModel21) { ClockWeightSetter(viewModel21) }

        val viewModel22 = settingsActivity.viewModel
        val onClockVerticalPercent = remember(viewModel22) { ClockVerticalPercentSetter(viewModel22) }

        val viewModel23 = settingsActivity.viewModel
        val onClockHorizontalPercent = remember(viewModel23) { ClockHorizontalPercentSetter(viewModel23) }

        val viewModel24 = settingsActivity.viewModel
        val onClockSecondaryCityId = remember(viewModel24) { ClockSecondaryCityIdSetter(viewModel24) }

        val viewModel25 = settingsActivity.viewModel
        val onRestoreHidden = remember(viewModel25) { RestoreAppCallback(viewModel25) }

        val viewModel26 = settingsActivity.viewModel
        val onWallpaperOpacity = remember(viewModel26) { WallpaperOpacityPercentSetter(viewModel26) }

        val viewModel27 = settingsActivity.viewModel
        val onWallpaperDockLayout = remember(viewModel27) { WallpaperDockLayoutSetter(viewModel27) }

        val viewModel28 = settingsActivity.viewModel
        val onRecentsWallpaperBlur = remember(viewModel28) { RecentsWallpaperBlurSetter(viewModel28) }

        val activity4 = settingsActivity
        val onAndroidWallpaper = remember(activity4) { ChooseWallpaperAction(activity4) }

        val viewModel29 = settingsActivity.viewModel
        val onCheckUpdates = remember(viewModel29) { CheckUpdatesAction(viewModel29) }

        val viewModel30 = settingsActivity.viewModel
        val onDownload = remember(viewModel30) { DownloadAction(viewModel30) }

        val viewModel31 = settingsActivity.viewModel
        val onInstall = remember(viewModel31) { InstallAction(viewModel31) }

        val viewModel32 = settingsActivity.viewModel
        val onDownloads = remember(viewModel32) { OpenDownloadsAction(viewModel32) }
        // This callback depends on the State object as well as the activity, because it
        // reads the destination when it is invoked.
        val settingsActivity3 = settingsActivity
        val onBack: () -> Unit = remember(destinationState, settingsActivity) {
            // Screen back action: like system back, but closes the activity on the main page
            {
                // Trace: from any sub-page other than HiddenApps, the arrow goes to Main. Pressed
                // again on Main, it finishes the activity. System back on Main is not intercepted
                // and falls through instead.
                val destination = destinationOf(destinationState)
                if (destination === SettingsDestination.HiddenApps) {
                    // Hidden apps is reached from the app drawer page, so leaving it returns
                    // there instead of jumping to Main. This matches the system back handler
                    // above.
                    settingsActivity3.viewModel.setDestination(SettingsDestination.AppDrawer)
                } else if (destination === SettingsDestination.Main) {
                    // Only the main page closes the activity; every other page stays inside
                    // settings.
                    settingsActivity3.finish()
                } else {
                    settingsActivity3.viewModel.setDestination(SettingsDestination.Main)
                }
            }
        }

        val settingsActivity4 = settingsActivity
        // This class calls finish only in onBack on Main. Starting App Maker, the setup guide or
        // the wallpaper store does not finish it here.
        val onOpenAppMaker: () -> Unit = remember(settingsActivity) {
            // Each navigation callback builds its intent from the captured activity when
            // invoked, so nothing is started during composition.
            {
                settingsActivity4.startActivity(
                    AppMakerActivity.intent(settingsActivity4)
                )
            }
        }

        val settingsActivity5 = settingsActivity
        val onOpenHiddenApps: () -> Unit = remember(settingsActivity) {
            // Opening hidden apps only changes the destination. The page itself is drawn by
            // SettingsScreen from the destination collected above.
            {
                // Unlike the lambdas keyed on the view model, this one reads the view model
                // through the activity at tap time. Either back path later returns from this page
                // to AppDrawer.
                settingsActivity5.viewModel.setDestination(SettingsDestination.HiddenApps)
            }
        }

        val settingsActivity6 = settingsActivity
        val onOpenSetupGuide: () -> Unit = remember(settingsActivity) {
            {
                settingsActivity6.startActivity(
                    SetupWizardActivity.intent(settingsActivity6)
                )
            }
        }

        val settingsActivity7 = settingsActivity
        val onDockShowRunningApps: (Boolean) -> Unit = remember(settingsActivity) {
            // Showing running apps in the dock needs usage access; ask for it when it is missing
            { enabled: Boolean ->
                settingsActivity7.viewModel.setDockShowRunningApps(enabled)
                // The preference is always saved first. Access is checked through the repository
                // at call time, not against usageAccess from this composition, so a grant made
                // since the last pass counts. Example: enabling without access saves true and
                // opens usage access settings. Disabling only saves false.
                if (enabled && !settingsActivity7.runningAppsRepository.hasUsageAccess()) {
                    settingsActivity7.openUsageAccessSettings()
                }
            }
        }

        val settingsActivity8 = settingsActivity
        val onWallpaperStore: () -> Unit = remember(settingsActivity) {
            // The wallpaper store is opened with an explicit component intent built here,
            // unlike the activities above, which supply their own intent helpers.
            {
                settingsActivity8.startActivity(
                    Intent(
                        settingsActivity8,
                        WallpaperStoreActivity::class.java
                    )
                )
            }
        }

        // All arguments are positional, so this list must follow SettingsScreen's parameter
        // order exactly. Swapping two callbacks of the same type would compile but wire the
        // wrong actions.
        SettingsScreen(
            destination,
            preferences,
            hiddenApps,
            isDefaultHome,
            accessibilityStatus,
            updateState,
            onBack,
            onNavigate,
            onOpenAppMaker,
            onOpenHiddenApps,
            onChooseDefault,
            onOpenSetupGuide,
            onOpenAccessibilitySettings,
            usageAccess,
            onDockVisible,
            onDockMode,
            onDockShowRunningApps,
            onOpenUsageAccess,
            onDockSize,
            onGlobalDockEnabled,
            onBackGestureEnabled,
            onRecentsGestureEnabled,
            onUseAmlAppSwitcher,
            onAppSwitcherStyle,
            onAppSwitcherCardPreviews,
            onEdgeWidthDp,
            onDockSwipeThresholdDp,
            onGridColumns,
            onGridIconSize,
            onSort,
            onShowRecentlyUsedSection,
            onClockMode,
            onDualClockLayout,
            onClockSize,
            onClockSecondarySize,
            onClockWeight,
            onClockVerticalPercent,
            onClockHorizontalPercent,
            onClockSecondaryCityId,
            onRestoreHidden,
            onWallpaperOpacity,
            onWallpaperDockLayout,
            onRecentsWallpaperBlur,
            onWallpaperStore,
            onAndroidWallpaper,
            onCheckUpdates,
            onDownload,
            onInstall,
            onDownloads,
        )
    }

    /**
     * Reading State.value during composition records the read, so later changes to the flow
     * recompose this scope. The same holds for the three helpers below.
     */
    private fun destinationOf(state: State<SettingsDestination>): SettingsDestination {
        return state.value
    }

    private fun preferencesOf(state: State<LauncherPreferences>): LauncherPreferences {
        return state.value
    }

    private fun hiddenAppsOf(state: State<List<LaunchableApp>>): List<LaunchableApp> {
        return state.value
    }

    private fun updateStateOf(state: State<UpdateState>): UpdateState {
        return state.value
    }
}
