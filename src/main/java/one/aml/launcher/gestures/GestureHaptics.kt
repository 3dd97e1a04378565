package one.aml.launcher.gestures

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** Predefined vibrations for gesture steps; silent on devices without a vibrator. */
class GestureHaptics(context: Context) {
    private val vibrator = context.getSystemService(Vibrator::class.java)

    fun tick() = play(VibrationEffect.EFFECT_TICK)

    fun heavyClick() = play(VibrationEffect.EFFECT_HEAVY_CLICK)

    private fun play(effectId: Int) {
        if (vibrator?.hasVibrator() == true) vibrator.vibrate(VibrationEffect.createPredefined(effectId))
    }
}
