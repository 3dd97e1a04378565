package one.aml.launcher.ui.settings

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.ui.setup.SetupWizardActivity
import one.aml.launcher.ui.wallpaper.WallpaperStoreActivity
import one.aml.launcher.update.UpdateState

internal class SettingsActivityOnCreateContent(
    private val settingsActivity: SettingsActivity,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, i: Int) {
        // The low two bits of i equal to 2 mean the caller reported no changed input, and
        // composer.skipping means this pass may reuse the last output, so the whole body is
        // skipped. Any other bit pattern, or a forced recomposition, runs the body again.
        if ((i and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace events are only emitted while a system trace is recording. The start here must
            // stay paired with traceEventEnd at the bottom of the same branch, and the skip branch
            // emits neither.
            if (isTraceInProgress()) {
                traceEventStart(
                    600321683,
                    i,
                    -1,
                    "one.aml.launcher.ui.settings.SettingsActivity.onCreate.<anonymous>.<anonymous> (SettingsActivity.kt:44)"
                )
            }
            // Each flow is collected with the default lifecycle owner, minimum state and context;
            // the mask 7 sets bits 0 to 2, which selects the defaults for the three null
            // arguments. Collection pauses while the lifecycle is below that state, so the
            // returned State keeps its last value until the screen is active again.
            val value = settingsActivity.viewModel.destination.collectAsStateWithLifecycle(
                null,
                null,
                null,
                composer,
                0,
                7
            )
            val value2 = settingsActivity.viewModel.preferences.collectAsStateWithLifecycle(
                null,
                null,
                null,
                composer,
                0,
                7
            )
            val value3 = settingsActivity.viewModel.hiddenApps.collectAsStateWithLifecycle(
                null,
                null,
                null,
                composer,
                0,
                7
            )
            // The cast lets the StateFlow overload supply the starting value from the flow itself,
            // so no initial value is passed. It needs the property to hold a StateFlow at run
            // time, or the cast throws ClassCastException.
            val value4 =
                (settingsActivity.viewModel.updateState as StateFlow<UpdateState>).collectAsStateWithLifecycle(
                    null,
                    null,
                    null,
                    composer,
                    0,
                    7
                )
            // Back is intercepted only away from the main page. On Main the handler is disabled,
            // so system back falls through to the default handling for the activity.
            val backEnabled = destinationOf(value) != SettingsDestination.Main
            // Every startReplaceGroup is closed by the matching endReplaceGroup before the next
            // group opens. Each key is distinct, so the remembered slots of neighbouring groups
            // are never confused.
            composer.startReplaceGroup(-879493852)
            // The lambda is rebuilt when the activity instance or the State object changes. The
            // destination itself is read inside the lambda when it runs, so a changed destination
            // alone does not need a rebuild.
            val changedInstance = composer.changedInstance(settingsActivity) or
                    composer.changed(value)
            val settingsActivity2 = settingsActivity
            // On first composition this returns Composer.Empty, which forces the lambda to be
            // created and stored.
            var rememberedValue = composer.rememberedValue()
            if (changedInstance || rememberedValue == Composer.Empty) {
                // System back: hidden apps returns to the app drawer page, every other sub-page to the main page
                rememberedValue = {
                    val destination = settingsActivity2.viewModel
                    val destination2 = destinationOf(value)
                    destination.destination =
                        if (destination2 === SettingsDestination.HiddenApps) SettingsDestination.AppDrawer else SettingsDestination.Main
                }
                composer.updateRememberedValue(rememberedValue)
            }
            var function0: () -> Unit = rememberedValue as () -> Unit
            composer.endReplaceGroup()
            BackHandler(
                backEnabled,
                function0,
                composer,
                0,
                0
            )
            // Reading the State values here, rather than inside callbacks, subscribes this scope
            // so any new destination, preferences, hidden app list or update state recomposes the
            // screen.
            val destination = destinationOf(value)
            val preferences = preferencesOf(value2)
            val hiddenApps = hiddenAppsOf(value3)
            val default = settingsActivity.isDefaultHome()
            val accessibilityStatus = settingsActivity.accessibilityStatus
            val usageAccess = settingsActivity.hasUsageAccess
            val updateState = updateStateOf(value4)

            // Each callback below is remembered and keyed only on the instance it captures, the
            // view model or the activity. SettingsScreen therefore receives the same function
            // object across recompositions while that instance is unchanged. Recreating these on
            // every pass would hand it new arguments each time.
            val viewModel = settingsActivity.viewModel
            composer.startReplaceGroup(-879457083)
            val changedInstance2 = composer.changedInstance(viewModel)
            var rememberedValue2 = composer.rememberedValue()
            if (changedInstance2 || rememberedValue2 == Composer.Empty) {
                rememberedValue2 = settingsRef2(viewModel)
                composer.updateRememberedValue(rememberedValue2)
            }
            val function1 = rememberedValue2 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            // This group is keyed on the activity rather than the view model, because the callback
            // is built from the activity.
            val activity = settingsActivity
            composer.startReplaceGroup(-879446181)
            val changedInstance3 = composer.changedInstance(activity)
            var rememberedValue3 = composer.rememberedValue()
            if (changedInstance3 || rememberedValue3 == Composer.Empty) {
                rememberedValue3 = settingsRef3(activity)
                composer.updateRememberedValue(rememberedValue3)
            }
            val function2 = rememberedValue3 as Function0<Unit>
            composer.endReplaceGroup()

            val activity2 = settingsActivity
            composer.startReplaceGroup(-879439673)
            val changedInstance4 = composer.changedInstance(activity2)
            var rememberedValue4 = composer.rememberedValue()
            if (changedInstance4 || rememberedValue4 == Composer.Empty) {
                rememberedValue4 = settingsRef4(activity2)
                composer.updateRememberedValue(rememberedValue4)
            }
            val function3 = rememberedValue4 as Function0<Unit>
            composer.endReplaceGroup()

            val viewModel2 = settingsActivity.viewModel
            composer.startReplaceGroup(-879437595)
            val changedInstance5 = composer.changedInstance(viewModel2)
            var rememberedValue5 = composer.rememberedValue()
            if (changedInstance5 || rememberedValue5 == Composer.Empty) {
                rememberedValue5 = settingsRef5(viewModel2)
                composer.updateRememberedValue(rememberedValue5)
            }
            val function4 = rememberedValue5 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel3 = settingsActivity.viewModel
            composer.startReplaceGroup(-879435678)
            val changedInstance6 = composer.changedInstance(viewModel3)
            var rememberedValue6 = composer.rememberedValue()
            if (changedInstance6 || rememberedValue6 == Composer.Empty) {
                rememberedValue6 = settingsRef6(viewModel3)
                composer.updateRememberedValue(rememberedValue6)
            }
            val function5 = rememberedValue6 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val activity3 = settingsActivity
            composer.startReplaceGroup(-879423771)
            val changedInstance7 = composer.changedInstance(activity3)
            var rememberedValue7 = composer.rememberedValue()
            if (changedInstance7 || rememberedValue7 == Composer.Empty) {
                rememberedValue7 = settingsRef7(activity3)
                composer.updateRememberedValue(rememberedValue7)
            }
            val function6 = rememberedValue7 as Function0<Unit>
            composer.endReplaceGroup()

            val viewModel4 = settingsActivity.viewModel
            composer.startReplaceGroup(-879421854)
            val changedInstance8 = composer.changedInstance(viewModel4)
            var rememberedValue8 = composer.rememberedValue()
            if (changedInstance8 || rememberedValue8 == Composer.Empty) {
                rememberedValue8 = settingsRef8(viewModel4)
                composer.updateRememberedValue(rememberedValue8)
            }
            val function7 = rememberedValue8 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel5 = settingsActivity.viewModel
            composer.startReplaceGroup(-879419733)
            val changedInstance9 = composer.changedInstance(viewModel5)
            var rememberedValue9 = composer.rememberedValue()
            if (changedInstance9 || rememberedValue9 == Composer.Empty) {
                rememberedValue9 = settingsRef9(viewModel5)
                composer.updateRememberedValue(rememberedValue9)
            }
            val function8 = rememberedValue9 as Function1<Float, Unit>
            composer.endReplaceGroup()

            val viewModel6 = settingsActivity.viewModel
            composer.startReplaceGroup(-879417300)
            val changedInstance10 = composer.changedInstance(viewModel6)
            var rememberedValue10 = composer.rememberedValue()
            if (changedInstance10 || rememberedValue10 == Composer.Empty) {
                rememberedValue10 = settingsRef10(viewModel6)
                composer.updateRememberedValue(rememberedValue10)
            }
            val function9 = rememberedValue10 as Function1<Float, Unit>
            composer.endReplaceGroup()

            val viewModel7 = settingsActivity.viewModel
            composer.startReplaceGroup(-879414737)
            val changedInstance11 = composer.changedInstance(viewModel7)
            var rememberedValue11 = composer.rememberedValue()
            if (changedInstance11 || rememberedValue11 == Composer.Empty) {
                rememberedValue11 = settingsRef11(viewModel7)
                composer.updateRememberedValue(rememberedValue11)
            }
            val function10 = rememberedValue11 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel8 = settingsActivity.viewModel
            composer.startReplaceGroup(-879412213)
            val changedInstance12 = composer.changedInstance(viewModel8)
            var rememberedValue12 = composer.rememberedValue()
            if (changedInstance12 || rememberedValue12 == Composer.Empty) {
                rememberedValue12 = settingsRef12(viewModel8)
                composer.updateRememberedValue(rememberedValue12)
            }
            val function11 = rememberedValue12 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel9 = settingsActivity.viewModel
            composer.startReplaceGroup(-879409846)
            val changedInstance13 = composer.changedInstance(viewModel9)
            var rememberedValue13 = composer.rememberedValue()
            if (changedInstance13 || rememberedValue13 == Composer.Empty) {
                rememberedValue13 = settingsRef13(viewModel9)
                composer.updateRememberedValue(rememberedValue13)
            }
            val function12 = rememberedValue13 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel10 = settingsActivity.viewModel
            composer.startReplaceGroup(-879407279)
            val changedInstance14 = composer.changedInstance(viewModel10)
            var rememberedValue14 = composer.rememberedValue()
            if (changedInstance14 || rememberedValue14 == Composer.Empty) {
                rememberedValue14 = settingsRef14(viewModel10)
                composer.updateRememberedValue(rememberedValue14)
            }
            val function13 = rememberedValue14 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel11 = settingsActivity.viewModel
            composer.startReplaceGroup(-879404891)
            val changedInstance15 = composer.changedInstance(viewModel11)
            var rememberedValue15 = composer.rememberedValue()
            if (changedInstance15 || rememberedValue15 == Composer.Empty) {
                rememberedValue15 = settingsRef15(viewModel11)
                composer.updateRememberedValue(rememberedValue15)
            }
            val function14 = rememberedValue15 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel12 = settingsActivity.viewModel
            composer.startReplaceGroup(-879402578)
            val changedInstance16 = composer.changedInstance(viewModel12)
            var rememberedValue16 = composer.rememberedValue()
            if (changedInstance16 || rememberedValue16 == Composer.Empty) {
                rememberedValue16 = settingsRef16(viewModel12)
                composer.updateRememberedValue(rememberedValue16)
            }
            val function15 = rememberedValue16 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel13 = settingsActivity.viewModel
            composer.startReplaceGroup(-879400283)
            val changedInstance17 = composer.changedInstance(viewModel13)
            var rememberedValue17 = composer.rememberedValue()
            if (changedInstance17 || rememberedValue17 == Composer.Empty) {
                rememberedValue17 = settingsRef17(viewModel13)
                composer.updateRememberedValue(rememberedValue17)
            }
            val function16 = rememberedValue17 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel14 = settingsActivity.viewModel
            composer.startReplaceGroup(-879398234)
            val changedInstance18 = composer.changedInstance(viewModel14)
            var rememberedValue18 = composer.rememberedValue()
            if (changedInstance18 || rememberedValue18 == Composer.Empty) {
                rememberedValue18 = settingsRef18(viewModel14)
                composer.updateRememberedValue(rememberedValue18)
            }
            val function17 = rememberedValue18 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel15 = settingsActivity.viewModel
            composer.startReplaceGroup(-879396418)
            val changedInstance19 = composer.changedInstance(viewModel15)
            var rememberedValue19 = composer.rememberedValue()
            if (changedInstance19 || rememberedValue19 == Composer.Empty) {
                rememberedValue19 = settingsRef19(viewModel15)
                composer.updateRememberedValue(rememberedValue19)
            }
            val function18 = rememberedValue19 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel16 = settingsActivity.viewModel
            composer.startReplaceGroup(-879394223)
            val changedInstance20 = composer.changedInstance(viewModel16)
            var rememberedValue20 = composer.rememberedValue()
            if (changedInstance20 || rememberedValue20 == Composer.Empty) {
                rememberedValue20 = settingsRef20(viewModel16)
                composer.updateRememberedValue(rememberedValue20)
            }
            val function19 = rememberedValue20 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel17 = settingsActivity.viewModel
            composer.startReplaceGroup(-879391901)
            val changedInstance21 = composer.changedInstance(viewModel17)
            var rememberedValue21 = composer.rememberedValue()
            if (changedInstance21 || rememberedValue21 == Composer.Empty) {
                rememberedValue21 = settingsRef21(viewModel17)
                composer.updateRememberedValue(rememberedValue21)
            }
            val function20 = rememberedValue21 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel18 = settingsActivity.viewModel
            composer.startReplaceGroup(-879389815)
            val changedInstance22 = composer.changedInstance(viewModel18)
            var rememberedValue22 = composer.rememberedValue()
            if (changedInstance22 || rememberedValue22 == Composer.Empty) {
                rememberedValue22 = settingsRef22(viewModel18)
                composer.updateRememberedValue(rememberedValue22)
            }
            val function21 = rememberedValue22 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel19 = settingsActivity.viewModel
            composer.startReplaceGroup(-879387739)
            val changedInstance23 = composer.changedInstance(viewModel19)
            var rememberedValue23 = composer.rememberedValue()
            if (changedInstance23 || rememberedValue23 == Composer.Empty) {
                rememberedValue23 = settingsRef23(viewModel19)
                composer.updateRememberedValue(rememberedValue23)
            }
            val function22 = rememberedValue23 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel20 = settingsActivity.viewModel
            composer.startReplaceGroup(-879385490)
            val changedInstance24 = composer.changedInstance(viewModel20)
            var rememberedValue24 = composer.rememberedValue()
            if (changedInstance24 || rememberedValue24 == Composer.Empty) {
                rememberedValue24 = settingsRef24(viewModel20)
                composer.updateRememberedValue(rememberedValue24)
            }
            val function23 = rememberedValue24 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel21 = settingsActivity.viewModel
            composer.startReplaceGroup(-879383195)
            val changedInstance25 = composer.changedInstance(viewModel21)
            var rememberedValue25 = composer.rememberedValue()
            if (changedInstance25 || rememberedValue25 == Composer.Empty) {
                rememberedValue25 = settingsRef25(viewModel21)
                composer.updateRememberedValue(rememberedValue25)
            }
            val function24 = rememberedValue25 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel22 = settingsActivity.viewModel
            composer.startReplaceGroup(-879380882)
            val changedInstance26 = composer.changedInstance(viewModel22)
            var rememberedValue26 = composer.rememberedValue()
            if (changedInstance26 || rememberedValue26 == Composer.Empty) {
                rememberedValue26 = settingsRef26(viewModel22)
                composer.updateRememberedValue(rememberedValue26)
            }
            val function25 = rememberedValue26 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel23 = settingsActivity.viewModel
            composer.startReplaceGroup(-879378224)
            val changedInstance27 = composer.changedInstance(viewModel23)
            var rememberedValue27 = composer.rememberedValue()
            if (changedInstance27 || rememberedValue27 == Composer.Empty) {
                rememberedValue27 = settingsRef27(viewModel23)
                composer.updateRememberedValue(rememberedValue27)
            }
            val function26 = rememberedValue27 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel24 = settingsActivity.viewModel
            composer.startReplaceGroup(-879375570)
            val changedInstance28 = composer.changedInstance(viewModel24)
            var rememberedValue28 = composer.rememberedValue()
            if (changedInstance28 || rememberedValue28 == Composer.Empty) {
                rememberedValue28 = settingsRef28(viewModel24)
                composer.updateRememberedValue(rememberedValue28)
            }
            val function27 = rememberedValue28 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel25 = settingsActivity.viewModel
            composer.startReplaceGroup(-879373215)
            val changedInstance29 = composer.changedInstance(viewModel25)
            var rememberedValue29 = composer.rememberedValue()
            if (changedInstance29 || rememberedValue29 == Composer.Empty) {
                rememberedValue29 = settingsRef29(viewModel25)
                composer.updateRememberedValue(rememberedValue29)
            }
            val function28 = rememberedValue29 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel26 = settingsActivity.viewModel
            composer.startReplaceGroup(-879371151)
            val changedInstance30 = composer.changedInstance(viewModel26)
            var rememberedValue30 = composer.rememberedValue()
            if (changedInstance30 || rememberedValue30 == Composer.Empty) {
                rememberedValue30 = settingsRef30(viewModel26)
                composer.updateRememberedValue(rememberedValue30)
            }
            val function29 = rememberedValue30 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel27 = settingsActivity.viewModel
            composer.startReplaceGroup(-879368499)
            val changedInstance31 = composer.changedInstance(viewModel27)
            var rememberedValue31 = composer.rememberedValue()
            if (changedInstance31 || rememberedValue31 == Composer.Empty) {
                rememberedValue31 = settingsRef31(viewModel27)
                composer.updateRememberedValue(rememberedValue31)
            }
            val function30 = rememberedValue31 as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val viewModel28 = settingsActivity.viewModel
            composer.startReplaceGroup(-879365931)
            val changedInstance32 = composer.changedInstance(viewModel28)
            var rememberedValue32 = composer.rememberedValue()
            if (changedInstance32 || rememberedValue32 == Composer.Empty) {
                rememberedValue32 = settingsRef32(viewModel28)
                composer.updateRememberedValue(rememberedValue32)
            }
            val function31 = rememberedValue32 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val activity4 = settingsActivity
            composer.startReplaceGroup(-879358403)
            val changedInstance33 = composer.changedInstance(activity4)
            var rememberedValue33 = composer.rememberedValue()
            if (changedInstance33 || rememberedValue33 == Composer.Empty) {
                rememberedValue33 = settingsRef33(activity4)
                composer.updateRememberedValue(rememberedValue33)
            }
            val function32 = rememberedValue33 as Function0<Unit>
            composer.endReplaceGroup()

            val viewModel29 = settingsActivity.viewModel
            composer.startReplaceGroup(-879356605)
            val changedInstance34 = composer.changedInstance(viewModel29)
            var rememberedValue34 = composer.rememberedValue()
            if (changedInstance34 || rememberedValue34 == Composer.Empty) {
                rememberedValue34 = settingsRef34(viewModel29)
                composer.updateRememberedValue(rememberedValue34)
            }
            val function33 = rememberedValue34 as Function0<Unit>
            composer.endReplaceGroup()

            val viewModel30 = settingsActivity.viewModel
            composer.startReplaceGroup(-879354753)
            val changedInstance35 = composer.changedInstance(viewModel30)
            var rememberedValue35 = composer.rememberedValue()
            if (changedInstance35 || rememberedValue35 == Composer.Empty) {
                rememberedValue35 = settingsRef35(viewModel30)
                composer.updateRememberedValue(rememberedValue35)
            }
            val function34 = rememberedValue35 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel31 = settingsActivity.viewModel
            composer.startReplaceGroup(-879353058)
            val changedInstance36 = composer.changedInstance(viewModel31)
            var rememberedValue36 = composer.rememberedValue()
            if (changedInstance36 || rememberedValue36 == Composer.Empty) {
                rememberedValue36 = settingsRef36(viewModel31)
                composer.updateRememberedValue(rememberedValue36)
            }
            val function35 = rememberedValue36 as Function1<Boolean, Unit>
            composer.endReplaceGroup()

            val viewModel32 = settingsActivity.viewModel
            composer.startReplaceGroup(-879351324)
            val changedInstance37 = composer.changedInstance(viewModel32)
            var rememberedValue37 = composer.rememberedValue()
            if (changedInstance37 || rememberedValue37 == Composer.Empty) {
                rememberedValue37 = settingsRef37(viewModel32)
                composer.updateRememberedValue(rememberedValue37)
            }
            val function36 = rememberedValue37 as Function0<Unit>
            composer.endReplaceGroup()
            // Group keys need only be stable and distinct at their position; they do not have to
            // follow any order.
            composer.startReplaceGroup(-879470504)
            // This group depends on the State object as well as the activity, because the callback
            // reads the destination when it is invoked.
            val changed3 = composer.changed(value) or
                     composer.changedInstance(settingsActivity)
            val settingsActivity3 = settingsActivity
            var rememberedValue38 = composer.rememberedValue()
            if (changed3 || rememberedValue38 == Composer.Empty) {
                // Screen back action: like system back, but closes the activity on the main page
                rememberedValue38 = {
                    val destination = destinationOf(value)
                    if (destination === SettingsDestination.HiddenApps) {
                        // Hidden apps is reached from the app drawer page, so leaving it returns
                        // there instead of jumping to Main. This matches the system back handler
                        // above.
                        settingsActivity3.viewModel.destination = SettingsDestination.AppDrawer
                    } else if (destination === SettingsDestination.Main) {
                        // Only the main page closes the activity; every other page stays inside
                        // settings.
                        settingsActivity3.finish()
                    } else {
                        settingsActivity3.viewModel.destination = SettingsDestination.Main
                    }
                }
                composer.updateRememberedValue(rememberedValue38)
            }
            val function37 = rememberedValue38 as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-879454968)
            val changedInstance38 = composer.changedInstance(settingsActivity)
            val settingsActivity4 = settingsActivity
            var rememberedValue39 = composer.rememberedValue()
            if (changedInstance38 || rememberedValue39 == Composer.Empty) {
                // Each navigation callback builds its intent from the captured activity when
                // invoked, so nothing is started during composition.
                rememberedValue39 = {
                    settingsActivity4.startActivity(
                        AppMakerActivity.intent(settingsActivity4)
                    )
                }
                composer.updateRememberedValue(rememberedValue39)
            }
            val function38 = rememberedValue39 as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-879450700)
            val changedInstance39 = composer.changedInstance(settingsActivity)
            val settingsActivity5 = settingsActivity
            var rememberedValue40 = composer.rememberedValue()
            if (changedInstance39 || rememberedValue40 == Composer.Empty) {
                // Opening hidden apps only changes the destination. The page itself is drawn by
                // SettingsScreen from the destination collected above.
                rememberedValue40 = {
                    settingsActivity5.viewModel.destination = SettingsDestination.HiddenApps
                }
                composer.updateRememberedValue(rememberedValue40)
            }
            val function39 = rememberedValue40 as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-879444309)
            val changedInstance40 = composer.changedInstance(settingsActivity)
            val settingsActivity6 = settingsActivity
            var rememberedValue41 = composer.rememberedValue()
            if (changedInstance40 || rememberedValue41 == Composer.Empty) {
                rememberedValue41 = {
                    settingsActivity6.startActivity(
                        SetupWizardActivity.intent(settingsActivity6)
                    )
                }
                composer.updateRememberedValue(rememberedValue41)
            }
            val function40 = rememberedValue41 as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-879433262)
            val changedInstance41 = composer.changedInstance(settingsActivity)
            val settingsActivity7 = settingsActivity
            var rememberedValue42 = composer.rememberedValue()
            if (changedInstance41 || rememberedValue42 == Composer.Empty) {
                // Showing running apps in the dock needs usage access; ask for it when it is missing
                rememberedValue42 = { enabled: Boolean ->
                    settingsActivity7.viewModel.setDockShowRunningApps(enabled)
                    if (enabled && !settingsActivity7.runningAppsRepository.hasUsageAccess()) {
                        settingsActivity7.openUsageAccessSettings()
                    }
                }
                composer.updateRememberedValue(rememberedValue42)
            }
            // The names function41 and function42 do not follow their argument positions. Match
            // them to SettingsScreen by where they are passed, not by number.
            val function42 = rememberedValue42 as (Boolean) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-879363237)
            val changedInstance42 = composer.changedInstance(settingsActivity)
            val settingsActivity8 = settingsActivity
            var rememberedValue43 = composer.rememberedValue()
            if (changedInstance42 || rememberedValue43 == Composer.Empty) {
                // The wallpaper store is opened with an explicit component intent built here,
                // unlike the activities above, which supply their own intent helpers.
                rememberedValue43 = {
                    settingsActivity8.startActivity(
                        Intent(
                            settingsActivity8,
                            WallpaperStoreActivity::class.java
                        )
                    )
                }
                composer.updateRememberedValue(rememberedValue43)
            }
            val function41 = rememberedValue43 as () -> Unit
            composer.endReplaceGroup()

            // All arguments are positional, so this list must follow SettingsScreen's parameter
            // order exactly. Swapping two callbacks of the same type would compile but wire the
            // wrong actions. The trailing zeros report no known change or default state, so
            // SettingsScreen compares every argument itself.
            SettingsScreen(
                destination,
                preferences,
                hiddenApps,
                default,
                accessibilityStatus,
                updateState,
                function37,
                function1,
                function38,
                function39,
                function2,
                function40,
                function3,
                usageAccess,
                function4,
                function5,
                function42,
                function6,
                function7,
                function8,
                function9,
                function10,
                function11,
                function12,
                function13,
                function14,
                function15,
                function16,
                function17,
                function18,
                function19,
                function20,
                function21,
                function22,
                function23,
                function24,
                function25,
                function26,
                function27,
                function28,
                function29,
                function30,
                function31,
                function41,
                function32,
                function33,
                function34,
                function35,
                function36,
                composer,
                0,
                0,
                0,
                0,
                0
            )
            // This closes the trace section opened at the top of this branch.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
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
