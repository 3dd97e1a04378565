/*
 * Shows a modal confirmation card with an icon badge, a title, a message and a Cancel/confirm
 * button pair. The caller controls visibility: the card stays on screen as long as this composable
 * is called, and it only reports choices through onDismiss and onConfirm. While busy is true the
 * dialog is locked: back press, outside taps and both buttons do nothing, and the confirm button
 * shows a spinner instead of its label. The destructive flag replaces the accent everywhere it is
 * used, including shadows, badge, icon tint and confirm button.
 */
package one.aml.launcher.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import one.aml.launcher.ui.theme.AmlColors

/**
 * The title and message are shown centered as given. The icon is always drawn in the badge, while
 * confirmIcon appears only when the dialog is not busy. The modifier is applied to the card
 * itself.
 */
@Composable
fun AmlConfirmationDialog(
    title: String,
    message: String,
    icon: ImageVector,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    accent: Color = AmlColors.violet,
    destructive: Boolean = false,
    busy: Boolean = false,
    confirmIcon: ImageVector? = null,
) {
    // When destructive is true it wins over accent, so any accent passed alongside destructive =
    // true has no effect.
    val resolvedAccent = if (destructive) Color(0xFFE35D6A) else accent
    // One shape object drives the shadow, clip and border, so all three follow the same 26dp
    // corners.
    val shape = RoundedCornerShape(26.dp)
    // Both layers check busy. The DialogProperties flags stop back and outside-tap dismissal, and
    // the guard in onDismissRequest covers any other dismiss request. usePlatformDefaultWidth =
    // false removes the platform width so the Box below decides the size.
    Dialog(
        onDismissRequest = { if (!busy) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !busy,
            dismissOnClickOutside = !busy,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Leaves 28dp on each side and centers the card. On a 360dp window the card gets 360 - 56
        // = 304dp. On a 600dp window it gets 544dp, which the width cap below limits to 420dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The caller's modifier is applied to the card, not the outer Box, so it cannot change
            // the screen margins. widthIn before fillMaxWidth means the card fills the available
            // width but stays between 260dp and 420dp.
            Box(
                modifier = modifier
                    .widthIn(min = 260.dp, max = 420.dp)
                    .fillMaxWidth()
                    .shadow(28.dp, shape, ambientColor = resolvedAccent.copy(alpha = 0.20f), spotColor = resolvedAccent.copy(alpha = 0.22f))
                    .clip(shape)
                    .background(
                        Brush.linearGradient(
                            listOf(Color.White, Color.White.copy(alpha = 0.98f), AmlColors.lavenderPastel.copy(alpha = 0.94f)),
                        ),
                    )
                    .border(width = 1.2.dp, color = Color.White.copy(alpha = 0.82f), shape = shape)
                    .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 18.dp),
            ) {
                // Stacks the badge, title, message and button row, centered horizontally inside
                // the card's 20dp side padding.
                androidx.compose.foundation.layout.Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 56dp badge uses a gradient from white toward the accent at 28% alpha and
                    // holds a 28dp icon.
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .shadow(14.dp, RoundedCornerShape(18.dp), ambientColor = resolvedAccent.copy(alpha = 0.16f), spotColor = resolvedAccent.copy(alpha = 0.20f))
                            .clip(RoundedCornerShape(18.dp))
                            .background(Brush.linearGradient(listOf(Color.White, resolvedAccent.copy(alpha = 0.28f))))
                            .border(1.dp, resolvedAccent.copy(alpha = 0.24f), RoundedCornerShape(18.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon has no content description, so screen readers rely on the title
                        // and message text.
                        Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = resolvedAccent)
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        title,
                        color = AmlColors.ink,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = (-0.3).sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 23.sp,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        message,
                        color = AmlColors.mutedInk,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp,
                    )
                    Spacer(Modifier.height(20.dp))
                    // The weights split the row evenly. For a 420dp card, 420 - 40 padding =
                    // 380dp, minus the 10dp gap leaves 370dp, so each button is 185dp wide.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Cancel calls onDismiss directly rather than going through the dialog's
                        // dismiss request, so it relies on its own enabled flag to respect busy.
                        OutlinedButton(
                            onClick = onDismiss,
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            enabled = !busy,
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.White.copy(alpha = 0.96f),
                                contentColor = AmlColors.mutedInk,
                            ),
                            border = BorderStroke(1.1.dp, AmlColors.panelStroke),
                        ) {
                            Text("Cancel", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        }
                        // Disabling confirm while busy stops onConfirm from firing again while the
                        // caller's work is still running.
                        Button(
                            onClick = onConfirm,
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            enabled = !busy,
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = resolvedAccent,
                                contentColor = Color.White,
                            ),
                        ) {
                            // The fixed 48dp height keeps the button from changing size when the
                            // spinner replaces the label.
                            if (busy) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                // The 8dp gap is added only when an icon is present, so a label
                                // without an icon stays centered.
                                if (confirmIcon != null) {
                                    Icon(confirmIcon, contentDescription = null, modifier = Modifier.size(18.dp))
                                    Spacer(Modifier.width(8.dp))
                                }
                                Text(confirmLabel, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
