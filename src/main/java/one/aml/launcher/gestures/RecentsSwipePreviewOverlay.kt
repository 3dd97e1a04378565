/*
 * Draws the upward-swipe preview as three stacked layers: a full-screen home wallpaper, a black
 * wash over it, and a card with the app preview bitmap. As progress grows, the card scales and
 * moves toward the first switcher card's bounds. Progress comes either straight from drag distance
 * through setProgressFromUpDistance or from a spring started by animateTo, and both paths end in
 * renderProgress, which asks RecentsSwipePhysics for a frame and applies it. The overlay owns the
 * wallpaper and preview bitmaps it holds and recycles them in release, which also runs on detach;
 * takePreviewBitmap hands the preview out instead.
 */
package one.aml.launcher.gestures

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.ui.switcher.AppSwitcherGeometry
import one.aml.launcher.wallpaper.HomeWallpaperBitmap
import one.aml.launcher.wallpaper.WallpaperBlur

/**
 * Up-swipe overlay: the app preview card morphs toward the first switcher card over a separate
 * home wallpaper layer.
 */
class RecentsSwipePreviewOverlay(
    context: Context,
    preferredWallpaperId: String? = null,
    private val blurWallpaper: Boolean = true,
    private val switcherStyle: AppSwitcherStyle = AppSwitcherStyle.Cards,
) : FrameLayout(context) {
    private val density = resources.displayMetrics.density
    /**
     * At density 2.75, 280 dp becomes 770 px, the upward distance that maps to progress 1.
     */
    private val dragDistancePx = RecentsSwipePhysics.DRAG_DISTANCE_DP * density
    private val cardCornerRadiusPx = AppSwitcherGeometry.cardCornerDp(switcherStyle) * density
    private val activeElevationPx = 18f * density

    private val homeWallpaper = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(Color.BLACK)
    }

    private val homeWash = View(context).apply {
        setBackgroundColor(Color.BLACK)
        alpha = 0.22f
    }

    /** Card showing the app preview, clipped to a rounded outline. */
    private val card = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setLayerType(LAYER_TYPE_HARDWARE, null)
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Reads cornerRadiusPx each time the outline is rebuilt; renderProgress updates it
                // and then calls invalidateOutline.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
            }
        }
        // Flat colour shown until a preview bitmap arrives; the outline clip, not this drawable,
        // rounds the corners.
        background = GradientDrawable().apply { setColor(0xFF2A1A36.toInt()); cornerRadius = 0f }
    }

    /**
     * Bitmaps held here are owned by the overlay and recycled in release unless taken out first.
     */
    private var ownedWallpaperBitmap: Bitmap? = null
    private var ownedAppBitmap: Bitmap? = null
    private var cornerRadiusPx = 0f
    private var spring: SpringAnimation? = null
    /** Alpha applied to the wallpaper and wash layers. */
    private var backdropAlpha = 1f
    private var targetCard = RecentsMorphTarget(0f, 0f, 1f, 1f)

    /**
     * Can overshoot to 1.08, but rendering caps the value at 1, so overshoot never grows the morph
     * past the target card.
     */
    private var progress = 0f

    /**
     * Routes spring values through renderProgress, so animated and finger-driven progress render
     * the same way.
     */
    private val progressProperty = object : FloatPropertyCompat<RecentsSwipePreviewOverlay>("recentsProgress") {
        override fun getValue(view: RecentsSwipePreviewOverlay): Float = view.progress
        override fun setValue(view: RecentsSwipePreviewOverlay, value: Float) = view.renderProgress(value)
    }

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        setBackgroundColor(Color.TRANSPARENT)
        addView(homeWallpaper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(homeWash, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        bindHomeWallpaper(preferredWallpaperId)
        // Before layout, width and height are 0, so the target is sized from display metrics.
        resolveTargetCard()
        renderProgress(0f)
    }

    fun dragDistancePx(): Float = dragDistancePx

    /** Takes ownership of [bitmap], recycling the previously held preview. */
    fun setPreviewBitmap(bitmap: Bitmap?) {
        // Recycling the old preview means a caller must stop using any bitmap it handed over
        // earlier.
        ownedAppBitmap?.recycle()
        ownedAppBitmap = bitmap
        if (bitmap != null) {
            card.setImageBitmap(bitmap)
            card.background = null
        } else {
            // No preview frame: fall back to a flat card.
            card.setImageDrawable(null)
            card.background = GradientDrawable().apply { setColor(0xFF2A1A36.toInt()); cornerRadius = 0f }
        }
    }

    /** Returns the retained preview bitmap and gives up ownership of it. */
    fun takePreviewBitmap(): Bitmap? {
        val taken = ownedAppBitmap
        ownedAppBitmap = null
        card.setImageDrawable(null)
        return taken
    }

    fun setProgressFromUpDistance(upDistancePx: Float) {
        // Stops a running spring so the finger position takes over at once.
        cancelSpring()
        renderProgress(RecentsSwipePhysics.progress(upDistancePx, dragDistancePx))
    }

    fun currentProgress(): Float = progress

    /** Clamped to 0..1. */
    fun setBackdropAlpha(alpha: Float) {
        backdropAlpha = alpha.coerceIn(0f, 1f)
        applyBackdropAlpha()
    }

    fun animateTo(target: Float, onEnd: (() -> Unit)? = null) {
        cancelSpring()
        val target01 = target.coerceIn(0f, 1f)
        // Targets near the top settle slowly; lower targets settle quickly.
        val returnHome = target01 < 0.9f
        spring = SpringAnimation(this, progressProperty).apply {
            spring = SpringForce(target01).apply {
                stiffness = if (returnHome) SpringForce.STIFFNESS_MEDIUM else SpringForce.STIFFNESS_LOW
                dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            addEndListener { _, canceled, _, _ ->
                this@RecentsSwipePreviewOverlay.spring = null
                // A spring cancelled by a new drag, animateTo or release skips onEnd.
                if (!canceled) onEnd?.invoke()
            }
            start()
        }
    }

    fun release() {
        cancelSpring()
        // Drops the hardware layer before the bitmaps are cleared and recycled.
        card.setLayerType(LAYER_TYPE_NONE, null)
        setPreviewBitmap(null)
        homeWallpaper.setImageDrawable(null)
        ownedWallpaperBitmap?.recycle()
        ownedWallpaperBitmap = null
    }

    private fun bindHomeWallpaper(preferredWallpaperId: String?) {
        // Any load failure counts as no wallpaper, which leaves a darker 0.35 wash over the black
        // background.
        val source = runCatching { HomeWallpaperBitmap.load(context, preferredWallpaperId) }.getOrNull()
        if (source == null) {
            homeWash.alpha = 0.35f
            return
        }
        // A software blur is prepared only when supportsRenderEffect is false; otherwise the
        // source is shown unchanged and applyToView is given the flag.
        val prepared = if (blurWallpaper && !WallpaperBlur.supportsRenderEffect()) {
            val soft = WallpaperBlur.softBlur(source)
            // When softBlur returns a new bitmap, the source is recycled and only the blurred copy
            // is kept and owned.
            if (soft !== source) {
                source.recycle()
                ownedWallpaperBitmap = soft
            } else ownedWallpaperBitmap = source
            soft
        } else {
            ownedWallpaperBitmap = source
            source
        }
        homeWallpaper.setImageBitmap(prepared)
        WallpaperBlur.applyToView(homeWallpaper, blurWallpaper)
        homeWash.alpha = if (blurWallpaper) 0.28f else 0.18f
    }

    private fun cancelSpring() {
        spring?.cancel()
        spring = null
    }

    private fun resolveTargetCard() {
        // Falls back to display metrics whenever the view has not been laid out yet.
        val screenWidth = width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val screenHeight = height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        targetCard = AppSwitcherGeometry.firstCardBounds(switcherStyle, screenWidth, screenHeight, density)
    }

    private fun renderProgress(value: Float) {
        progress = value.coerceIn(0f, 1.08f)
        val renderedProgress = progress.coerceAtMost(1f)
        // Re-resolves the target on every frame once laid out, so it follows the current size.
        if (width > 0 && height > 0) resolveTargetCard()
        val frame = RecentsSwipePhysics.morphFrame(
            progress = renderedProgress,
            screenWidthPx = width.takeIf { it > 0 }?.toFloat() ?: resources.displayMetrics.widthPixels.toFloat(),
            screenHeightPx = height.takeIf { it > 0 }?.toFloat() ?: resources.displayMetrics.heightPixels.toFloat(),
            target = targetCard,
        )
        // Centre pivots make the card shrink around its middle, so the translation alone places it
        // on the target.
        if (card.width > 0 && card.height > 0) {
            card.pivotX = card.width / 2f
            card.pivotY = card.height / 2f
        }
        card.scaleX = frame.scaleX
        card.scaleY = frame.scaleY
        card.translationX = frame.translationX
        card.translationY = frame.translationY
        // At density 3 and progress 0.5, elevation is 18 × 3 × 0.5 = 27 px.
        card.elevation = activeElevationPx * renderedProgress
        // The corner radius grows linearly from 0 to the switcher style's card radius as progress
        // goes from 0 to 1.
        cornerRadiusPx = cardCornerRadiusPx * frame.cornerProgress
        card.invalidateOutline()
        applyBackdropAlpha()
    }

    private fun applyBackdropAlpha() {
        val p = progress.coerceIn(0f, 1f)
        // With a wallpaper, progress 0.5 gives a wash of 0.22, and a backdropAlpha of 0.5 makes it
        // 0.11; without one, 0.35 is scaled instead.
        val homeAlpha = if (ownedWallpaperBitmap != null) RecentsSwipePhysics.homeWashAlpha(p) else 0.35f
        homeWallpaper.alpha = backdropAlpha
        homeWash.alpha = homeAlpha * backdropAlpha
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputes the target and re-renders the current progress, so a resize keeps the card on
        // the new first-card bounds.
        resolveTargetCard()
        card.pivotX = card.width / 2f
        card.pivotY = card.height / 2f
        renderProgress(progress)
    }

    override fun onDetachedFromWindow() {
        // Recycles the owned bitmaps when the view leaves the window.
        release()
        super.onDetachedFromWindow()
    }

}
