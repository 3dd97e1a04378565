/*
 * Builds a permission setup screen from one SetupPermissionStatus snapshot: a progress header, a
 * card of required permissions, a card of recommended ones, optional phone-maker tips, and a
 * footer that decides whether setup can finish. SetupWizardScreen holds no state of its own. It
 * reads status fields and hands each tap to a caller-supplied callback, so granting happens
 * elsewhere and the screen changes only when the caller recomposes it with a new status. SetupHero
 * and SetupFooter both branch on criticalReady. Each SetupPermissionRow switches between a Grant
 * button and a check mark using its own granted flag.
 */
package one.aml.launcher.ui.setup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessibilityNew
import androidx.compose.material.icons.outlined.BatterySaver
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.PhonelinkSetup
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.settings.components.SettingsAmbientBackground
import one.aml.launcher.ui.settings.components.SettingsCard
import one.aml.launcher.ui.settings.components.SettingsDivider
import one.aml.launcher.ui.settings.components.SettingsPastelIcon
import one.aml.launcher.ui.theme.AmlColors

// ─────────────────────────────────────────────────────────────────────────────
// Root
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun SetupWizardScreen(
    status: SetupPermissionStatus,
    onRequestHome: () -> Unit,
    onRequestAccessibility: () -> Unit,
    onRequestUsageAccess: () -> Unit,
    onRequestInstallPackages: () -> Unit,
    onOpenAppInfo: () -> Unit,
    onFinished: () -> Unit,
    onSkip: () -> Unit,
) {
    // The Box stacks layers so that the ambient background and the content share the full screen
    // area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AmlColors.settingsBackground),
    ) {
        // This is composed before the column, so it is drawn underneath all setup content.
        SettingsAmbientBackground()
        // The system-bar paddings keep the header and footer clear of the status and navigation
        // bars. The footer is the last child here, so it sits below the scrolling area rather than
        // inside it.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // weight(1f) gives this column whatever height is left after the footer is measured,
            // which keeps the footer pinned at the bottom. weight comes before verticalScroll so
            // the scroll container gets a bounded height; an unbounded height would make the
            // scroll modifier fail.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 18.dp)
                        .padding(top = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The header reads the same status object as the rows, so its counts and colours
                // refresh on the same recomposition.
                SetupHero(status)

                // The hero and footer texts name exactly these two permissions, Home and
                // Accessibility, as what is still needed when criticalReady is false.
                SettingsCard(
                    icon = Icons.Outlined.PhonelinkSetup,
                    iconTint = AmlColors.violet,
                    title = "Required for AmL Launcher",
                ) {
                    // Tapping Grant only invokes onRequestHome. The row shows Granted after the
                    // caller passes a status whose isDefaultHome is true.
                    SetupPermissionRow(
                        icon = Icons.Outlined.Home,
                        iconTint = AmlColors.violet,
                        title = "Default Home app",
                        description =
                            "Tap Grant → choose AmL Launcher → Always. Your Home button " +
                                "and swipe-home land here.",
                        granted = status.isDefaultHome,
                        onRequest = onRequestHome,
                    )
                    // A divider separates the two rows within one card; it is placed only between
                    // rows, not after the last.
                    SettingsDivider()
                    SetupPermissionRow(
                        icon = Icons.Outlined.AccessibilityNew,
                        iconTint = AmlColors.mint,
                        title = "Global dock & gestures",
                        description =
                            "Accessibility permission: tap Grant → find AmL Launcher → " +
                                "turn it On → Allow. This enables the global dock, Back, and " +
                                "Recents over other apps. Debug APK installs turn this off — " +
                                "re-enable after every update.",
                        granted = status.accessibilityServiceEnabled,
                        onRequest = onRequestAccessibility,
                    )
                }

                // The rows in this card do not appear in the footer's gating text. Leaving them
                // ungranted still lowers grantedCount in the header.
                SettingsCard(
                    icon = Icons.Outlined.QueryStats,
                    iconTint = AmlColors.sky,
                    title = "Recommended",
                ) {
                    // The icon here repeats the card's QueryStats icon and sky tint, so the row
                    // and its card header match.
                    SetupPermissionRow(
                        icon = Icons.Outlined.QueryStats,
                        iconTint = AmlColors.sky,
                        title = "Usage access",
                        description =
                            "Tap Grant → AmL Launcher → Allow usage access. Lets the dock " +
                                "show apps that are currently running.",
                        granted = status.hasUsageAccess,
                        onRequest = onRequestUsageAccess,
                    )
                    SettingsDivider()
                    SetupPermissionRow(
                        icon = Icons.Outlined.SystemUpdate,
                        iconTint = AmlColors.amber,
                        title = "Install app updates",
                        description =
                            "Tap Grant → allow AmL Launcher to install unknown apps. Used " +
                                "only for launcher updates from AmL.",
                        granted = status.canInstallPackages,
                        onRequest = onRequestInstallPackages,
                    )
                }

                // When showOemTips is false, nothing from this block is composed and it takes no
                // space in the column.
                if (status.showOemTips) {
                    SettingsCard(
                        icon = Icons.Outlined.BatterySaver,
                        iconTint = AmlColors.pink,
                        title = "Phone maker tips",
                    ) {
                        // The heading and tips below are fixed strings. Only the button at the end
                        // of the card does anything.
                        Text(
                            text = "On Xiaomi, HyperOS, Honor, Oppo, and similar phones, also:",
                            color = AmlColors.ink,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 18.sp,
                        )
                        Spacer(Modifier.height(10.dp))
                        // Each OemTip is a static bullet line; adding or removing a tip changes
                        // only the card's height.
                        OemTip("App info → allow Restricted settings (needed for Accessibility)")
                        OemTip("Enable Autostart for AmL Launcher")
                        OemTip("Battery → No restrictions / Unrestricted")
                        OemTip("Lock the app in Recents so the system does not kill overlays")
                        Spacer(Modifier.height(12.dp))
                        // onOpenAppInfo is the only action in the tips card. The caller decides
                        // which system screen it opens.
                        Button(
                            onClick = onOpenAppInfo,
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = AmlColors.pink,
                                    contentColor = Color.White,
                                ),
                            contentPadding = PaddingValues(vertical = 12.dp),
                        ) {
                            Text("Open AmL app info", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }

            // The footer sits outside the scrolling column, so Finish and Remind me later stay
            // visible at any scroll position.
            SetupFooter(
                criticalReady = status.criticalReady,
                onFinished = onFinished,
                onSkip = onSkip,
            )
        }
    }
}

/**
 * Sets the header's colour and wording from criticalReady and prints progress as
 * grantedCount/totalTracked. For example, with criticalReady true, grantedCount 3 and totalTracked
 * 4, it shows a mint pill reading "Core setup ready · 3/4 permissions". With criticalReady false
 * and 1 of 4 granted, it shows a peach pill reading "Still needed: Home and Accessibility · 1/4
 * done". The "Still needed" wording names Home and Accessibility whatever the counts are.
 */
@Composable
private fun SetupHero(status: SetupPermissionStatus) {
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Set up AmL Launcher",
            color = AmlColors.ink,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 32.sp,
        )
        Text(
            text =
                "Grant each permission below. We open the exact Android screen and explain " +
                    "what to tap.",
            color = AmlColors.mutedInk,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        // The fill and the border are picked by the same criticalReady test, so they always switch
        // together. The border uses a translucent copy of the accent: alpha 0.35 for mint and 0.4
        // for amber.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color =
                if (status.criticalReady) {
                    AmlColors.mintPastel
                } else {
                    AmlColors.peachPastel
                },
            border =
                BorderStroke(
                    1.dp,
                    if (status.criticalReady) {
                        AmlColors.mint.copy(alpha = 0.35f)
                    } else {
                        AmlColors.amber.copy(alpha = 0.4f)
                    },
                ),
        ) {
            Text(
                text =
                    if (status.criticalReady) {
                        "Core setup ready · ${status.grantedCount}/${status.totalTracked} permissions"
                    } else {
                        "Still needed: Home and Accessibility · ${status.grantedCount}/${status.totalTracked} done"
                    },
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                color = AmlColors.ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Draws one permission step: an icon, a title and a status line, then a trailing control chosen by
 * granted, followed by the description. When granted is false, the user gets two entry points, the
 * Grant button and the text link, and both call the same onRequest. When granted is true, both
 * disappear and onRequest cannot be triggered from this row.
 */
@Composable
private fun SetupPermissionRow(
    icon: ImageVector,
    iconTint: Color,
    title: String,
    description: String,
    granted: Boolean,
    onRequest: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SettingsPastelIcon(icon = icon, accent = iconTint)
            // weight(1f) lets the title column take all width between the icon and the trailing
            // control, so long titles wrap instead of pushing the button off the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = title,
                    color = AmlColors.ink,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The status line and its colour come from granted alone: mint "Granted" or amber
                // "Not granted yet".
                Text(
                    text = if (granted) "Granted" else "Not granted yet",
                    color = if (granted) AmlColors.mint else AmlColors.amber,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // The check icon has a contentDescription, so screen readers announce the granted
            // state even though the button is gone.
            if (granted) {
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = "Granted",
                    modifier = Modifier.size(26.dp),
                    tint = AmlColors.mint,
                )
            } else {
                // The button takes the row's accent as its container colour, which ties each Grant
                // button visually to its icon.
                Button(
                    onClick = onRequest,
                    shape = RoundedCornerShape(14.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = iconTint,
                            contentColor = Color.White,
                        ),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    Text("Grant", fontWeight = FontWeight.Bold)
                }
            }
        }

        Text(
            text = description,
            color = AmlColors.mutedInk,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
        // The text link is composed only while the step is ungranted, as a second route to
        // onRequest under the description.
        if (!granted) {
            // Zero content padding lines the link up with the description's left edge instead of
            // the button's default inset.
            TextButton(onClick = onRequest, contentPadding = PaddingValues(0.dp)) {
                Text(
                    "Open settings for this step",
                    color = iconTint,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Draws one bullet line for the phone-maker tips card.
 */
@Composable
private fun OemTip(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text("•", color = AmlColors.pink, fontWeight = FontWeight.Bold)
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = AmlColors.mutedInk,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }
}

/**
 * Draws the bottom action area: Finish is usable only when criticalReady is true, while Remind me
 * later is always enabled.
 */
@Composable
private fun SetupFooter(
    criticalReady: Boolean,
    onFinished: () -> Unit,
    onSkip: () -> Unit,
) {
    // The gradient runs from transparent at the top to the screen background at the bottom, so the
    // footer's top edge blends into the content above it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Transparent, AmlColors.settingsBackground),
                    ),
                )
                .padding(horizontal = 18.dp)
                .padding(top = 8.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // With enabled tied to criticalReady, onFinished cannot fire until the caller reports the
        // critical permissions as ready. Until then, the disabled colours show the button as
        // inactive.
        Button(
            onClick = onFinished,
            modifier = Modifier.fillMaxWidth(),
            enabled = criticalReady,
            shape = RoundedCornerShape(18.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = AmlColors.violet,
                    contentColor = Color.White,
                    disabledContainerColor = AmlColors.panelStroke,
                    disabledContentColor = AmlColors.mutedInk,
                ),
            contentPadding = PaddingValues(vertical = 14.dp),
        ) {
            // The label switches with criticalReady, so the disabled state also tells the user
            // which two grants are missing.
            Text(
                text =
                    if (criticalReady) {
                        "Finish setup"
                    } else {
                        "Grant Home + Accessibility to finish"
                    },
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // onSkip does not depend on criticalReady, so the user can always leave the wizard without
        // finishing it.
        TextButton(onClick = onSkip, modifier = Modifier.fillMaxWidth()) {
            Text("Remind me later", color = AmlColors.mutedInk)
        }
    }
}
