/*
 * Turns an upward drag on this layout into a zero-to-one progress value and draws it on one target
 * child as shrinking, lifting, rising elevation and rounded-corner clipping. Touches flow from
 * onInterceptTouchEvent or onTouchEvent through beginTracking, beginDrag and updateDrag, and on
 * release finishGesture either commits or cancels. Both finger drags and two spring animations
 * write progress only through renderProgress, which also reports it to the listener. A spring's
 * end listener drops the hardware layer that beginDrag turned on. A new touch down stops any
 * running spring before tracking starts again.
 */
package one.aml.launcher.gestures

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import kotlin.math.abs
import kotlin.math.max

/**
 * A touch-receiving pane that owns the morph used by gesture navigation.
 * The target child carries both the drag translation and the matching outline clip.
 */
class SwipeUpGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * When false, both touch handlers return false at once, so the layout neither steals nor
     * consumes touches.
     */
    var isGestureEnabled = true
    var listener: GestureListener? = null

    private val density = resources.displayMetrics.density
    /**
     * The larger of 6dp and 55% of the system slop; at density 2 with a scaled slop of 16px that
     * is max(12, 8.8) = 12px of upward travel.
     */
    private val touchSlopPx = max(
        6f * density,
        ViewConfiguration.get(context).scaledTouchSlop * 0.55f,
    )
    private val dragDistancePx = RecentsSwipePhysics.DRAG_DISTANCE_DP * density
    private val maximumTranslationPx = 210f * density
    private val maximumCornerRadiusPx = 32f * density
    private val activeElevationPx = 18f * density
    private val completionThreshold = 0.48f
    private val minimumCommitVelocityPxPerSecond = 1_100f * density

    private val velocityTracker = VelocityTracker.obtain()
    private val haptics = GestureHaptics(context)

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var progress = 0f
    private var slopHapticSent = false
    private var thresholdHapticSent = false
    /**
     * Written by renderProgress and read by morphOutlineProvider, so invalidateOutline must follow
     * each change.
     */
    private var cornerRadiusPx = 0f
    /**
     * Set only when a cancel spring is started, so cancelSpring's end listener can tell a finished
     * cancel from one a new touch or reset cut short.
     */
    private var cancellationPending = false

    /** The pane morphed during recognition; defaults to the first child added. */
    var targetView: View? = null
        set(value) {
            // The outline clip moves with the target, so the previous view gets its plain bounds
            // back.
            field?.outlineProvider = null
            field?.clipToOutline = false
            field = value
            value?.outlineProvider = morphOutlineProvider
            value?.clipToOutline = true
            // Redraws the new target at the current progress so it matches a gesture already under
            // way.
            renderProgress(progress)
        }

    private val morphOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
        }
    }

    /**
     * Lets both springs drive the same state the finger does, since setValue goes through
     * renderProgress.
     */
    private val progressProperty = object : FloatPropertyCompat<SwipeUpGestureLayout>("swipeUpProgress") {
        override fun getValue(layout: SwipeUpGestureLayout): Float = layout.progress
        override fun setValue(layout: SwipeUpGestureLayout, value: Float) {
            layout.renderProgress(value)
        }
    }

    private val cancelSpring = SpringAnimation(this, progressProperty).apply {
        spring = SpringForce(0f)
            .setStiffness(SpringForce.STIFFNESS_MEDIUM)
            .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
        addEndListener { _, canceled, _, _ ->
            finishHardwareLayer()
            // cancel() also fires this listener with canceled true, so onGestureCancelled is sent
            // only when the spring settles at zero by itself.
            if (!canceled && cancellationPending) {
                cancellationPending = false
                listener?.onGestureCancelled()
            }
        }
    }

    private val commitSpring = SpringAnimation(this, progressProperty).apply {
        spring = SpringForce(1f)
            .setStiffness(SpringForce.STIFFNESS_LOW)
            .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
        // The commit path has no callback here because onGestureTriggered is sent before this
        // spring starts.
        addEndListener { _, _, _, _ -> finishHardwareLayer() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (targetView == null && childCount > 0) targetView = getChildAt(0)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (targetView == null) targetView = child
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isGestureEnabled || childCount == 0) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> beginTracking(ev)
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) return false
                velocityTracker.addMovement(ev)
                val dx = ev.getX(pointerIndex) - downX
                val dy = ev.getY(pointerIndex) - downY
                val upward = -dy
                // Needs mainly upward movement: dy = -30 and dx = 20 gives 30 > 23, so the drag is
                // taken if 30px also reaches the slop.
                if (upward >= touchSlopPx && upward > abs(dx) * 1.15f) {
                    beginDrag()
                    updateDrag(dy)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> clearTracking()
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isGestureEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                beginTracking(event)
                // Claiming the down keeps later events of the stream coming here when no child
                // took them.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex < 0) return true
                velocityTracker.addMovement(event)
                val dx = event.getX(pointerIndex) - downX
                val dy = event.getY(pointerIndex) - downY
                if (!dragging) {
                    val upward = -dy
                    if (upward >= touchSlopPx && upward > abs(dx) * 1.15f) {
                        beginDrag()
                    }
                }
                if (dragging) updateDrag(dy)
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting the tracked finger ends the gesture, because activePointerId is not
                // moved to another pointer.
                if (event.getPointerId(event.actionIndex) == activePointerId) {
                    cancelGesture()
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker.addMovement(event)
                finishGesture()
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                cancelGesture()
                return true
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun onDetachedFromWindow() {
        // Cancelling fires end listeners with canceled true, so no cancel callback is sent while
        // detaching.
        cancelSpring.cancel()
        commitSpring.cancel()
        targetView?.setLayerType(View.LAYER_TYPE_NONE, null)
        super.onDetachedFromWindow()
    }

    /**
     * Jumps straight to zero with no animation and no listener callback other than the
     * onGestureProgress(0) from renderProgress.
     */
    fun resetImmediately() {
        cancellationPending = false
        cancelSpring.cancel()
        commitSpring.cancel()
        clearTracking()
        renderProgress(0f)
        finishHardwareLayer()
    }

    private fun beginTracking(event: MotionEvent) {
        cancellationPending = false
        cancelSpring.cancel()
        commitSpring.cancel()
        activePointerId = event.getPointerId(0)
        downX = event.x
        downY = event.y
        dragging = false
        slopHapticSent = false
        thresholdHapticSent = false
        velocityTracker.clear()
        velocityTracker.addMovement(event)
    }

    private fun beginDrag() {
        if (dragging) return
        dragging = true
        // Keeps ancestors from taking the stream once the drag is claimed; clearTracking releases
        // this.
        parent?.requestDisallowInterceptTouchEvent(true)
        // The hardware layer stays on for the drag and the spring that follows, and one of the
        // springs' end listeners drops it.
        targetView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        if (!slopHapticSent) {
            slopHapticSent = true
            haptics.tick()
        }
    }

    private fun updateDrag(deltaY: Float) {
        // Progress grows as the finger moves up a distance of dragDistancePx; the 1.08 cap allows
        // a small overdrag past full.
        val newProgress = (-deltaY / dragDistancePx).coerceIn(0f, 1.08f)
        renderProgress(newProgress)
        if (!thresholdHapticSent && newProgress >= completionThreshold) {
            thresholdHapticSent = true
            haptics.heavyClick()
        }
    }

    private fun finishGesture() {
        if (!dragging) {
            clearTracking()
            return
        }

        // Units of 1000 give pixels per second. Upward motion is negative on the screen y-axis, so
        // it is negated.
        velocityTracker.computeCurrentVelocity(1_000)
        val rawVelocity = velocityTracker.getYVelocity(activePointerId)
        val upwardVelocity = -rawVelocity
        val shouldRecents = progress >= completionThreshold ||
            upwardVelocity >= minimumCommitVelocityPxPerSecond
        // Turns px/s into progress units per second to match the spring's property scale, limited
        // to five full drags per second.
        val normalizedVelocity = (upwardVelocity / dragDistancePx).coerceIn(-5f, 5f)
        // Runs after the velocity read because it resets activePointerId, which that read needs.
        clearTracking()

        if (shouldRecents) {
            // The commit is always felt once, even when a fast fling ended below the threshold.
            if (!thresholdHapticSent) haptics.heavyClick()
            listener?.onGestureTriggered(GestureType.RECENTS)
            commitSpring.setStartVelocity(normalizedVelocity)
            commitSpring.start()
        } else {
            cancellationPending = true
            cancelSpring.setStartVelocity(normalizedVelocity)
            cancelSpring.start()
        }
    }

    private fun cancelGesture() {
        val wasDragging = dragging
        clearTracking()
        // A leftover progress from an interrupted spring is also animated home, starting from
        // rest.
        if (wasDragging || progress > 0f) {
            cancellationPending = true
            cancelSpring.setStartVelocity(0f)
            cancelSpring.start()
        }
    }

    private fun clearTracking() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        dragging = false
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    private fun renderProgress(rawProgress: Float) {
        // Springs may overshoot, so the stored value is clamped here too; only 0..1 is drawn.
        progress = rawProgress.coerceIn(0f, 1.08f)
        val visualProgress = progress.coerceAtMost(1f)
        val child = targetView ?: return
        // At full progress the child is at 60% scale, 210dp up, with 32dp corners and 18dp
        // elevation; at 0.5 it is 80%, 105dp, 16dp and 9dp.
        val scale = 1f - 0.40f * visualProgress

        child.scaleX = scale
        child.scaleY = scale
        child.translationY = -maximumTranslationPx * visualProgress
        child.elevation = activeElevationPx * visualProgress
        cornerRadiusPx = maximumCornerRadiusPx * visualProgress
        child.invalidateOutline()
        listener?.onGestureProgress(visualProgress)
    }

    private fun finishHardwareLayer() {
        targetView?.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
