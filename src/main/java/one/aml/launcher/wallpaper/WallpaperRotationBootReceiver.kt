/*
 * After a boot completes, the receiver reads the saved launcher preferences and re-syncs the
 * rotation schedule with the stored playlist size and interval. As a result, the pending rotation
 * work either resumes or stays cancelled.
 */
package one.aml.launcher.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import one.aml.launcher.data.LauncherPreferencesRepository

class WallpaperRotationBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        // Broadcasts with any other action are ignored.
        if (action != Intent.ACTION_BOOT_COMPLETED &&
            action != Intent.ACTION_LOCKED_BOOT_COMPLETED
        ) {
            return
        }
        // goAsync keeps the broadcast alive after onReceive returns. finish runs in finally, so
        // the broadcast is released even if the preferences read or resync throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val prefs = LauncherPreferencesRepository(context).preferences.first()
                WallpaperRotationScheduler.resync(
                    context,
                    prefs.wallpaperPlaylistIds.size,
                    prefs.wallpaperRotateSeconds,
                )
            } finally {
                pending.finish()
            }
        }
    }
}
