/*
 * Draws each built-in icon as a 256-pixel square ARGB bitmap using only Canvas shapes, gradients
 * and strokes. render looks up a three-colour Palette for the icon and paints the shared rounded
 * tile from it. It then hands the same canvas to one per-icon routine, which layers fills and
 * strokes on top of the tile. Every coordinate is a literal tuned for a 256-pixel canvas, and
 * later draw calls paint over earlier ones, so both sizes and call order matter. The paint and
 * stroke helpers build a new Paint for each use, and no state is kept between renders.
 */
package one.aml.launcher.appmaker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader

object AppMakerIconRenderer {
    /**
     * Width and height of every bitmap render returns. The drawing routines use literal
     * coordinates inside 0..256 and never read this value, so changing it alone would crop or
     * shrink the artwork.
     */
    const val ICON_SIZE_PX = 256

    /**
     * Allocates a new bitmap on every call and returns it to the caller, who owns it from then on.
     * The tile is drawn first, then exactly one glyph routine chosen by the when below, so the
     * glyph always sits on top of the background.
     */
    fun render(icon: AppMakerBuiltInIcon): Bitmap {
        val bitmap = Bitmap.createBitmap(
            ICON_SIZE_PX,
            ICON_SIZE_PX,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)

        // The background must come before the glyph, because every glyph routine draws opaque or
        // translucent shapes that rely on the tile showing through around them.
        drawBackground(canvas, palette(icon))
        when (icon) {
            AppMakerBuiltInIcon.Portal -> drawPortal(canvas)
            AppMakerBuiltInIcon.Rocket -> drawRocket(canvas)
            AppMakerBuiltInIcon.Planet -> drawPlanet(canvas)
            AppMakerBuiltInIcon.Crystal -> drawCrystal(canvas)
            AppMakerBuiltInIcon.Lightning -> drawLightning(canvas)
            AppMakerBuiltInIcon.Wave -> drawWave(canvas)
            AppMakerBuiltInIcon.Sparkle -> drawSparkle(canvas)
            AppMakerBuiltInIcon.Star -> drawStar(canvas)
            // Both kitten icons share one routine, and the flag switches the fur and accent
            // colours and adds the badge drawn at the end of drawKitten.
            AppMakerBuiltInIcon.Kitten -> drawKitten(canvas, health = false)
            AppMakerBuiltInIcon.KittenHealth -> drawKitten(canvas, health = true)
            AppMakerBuiltInIcon.ImageShare -> drawImageShare(canvas)
            AppMakerBuiltInIcon.Infinity -> drawInfinity(canvas)
            AppMakerBuiltInIcon.Globe -> drawGlobe(canvas)
            AppMakerBuiltInIcon.Camera -> drawCamera(canvas)
            AppMakerBuiltInIcon.Chat -> drawChat(canvas)
            AppMakerBuiltInIcon.Music -> drawMusic(canvas)
            AppMakerBuiltInIcon.Shopping -> drawShopping(canvas)
            AppMakerBuiltInIcon.News -> drawNews(canvas)
            AppMakerBuiltInIcon.Cloud -> drawCloud(canvas)
            AppMakerBuiltInIcon.Code -> drawCode(canvas)
        }

        return bitmap
    }

    /**
     * Colours for the tile. top and bottom are the two ends of the diagonal background gradient,
     * and glow tints the radial highlight near the top-left corner.
     */
    private data class Palette(
        val top: Int,
        val bottom: Int,
        val glow: Int,
    )

    /**
     * Each when here is used as an expression with no else branch, so the compiler requires every
     * AppMakerBuiltInIcon value to be covered. A new icon therefore needs a colour in all three
     * blocks.
     */
    private fun palette(icon: AppMakerBuiltInIcon): Palette {
        val top = when (icon) {
            AppMakerBuiltInIcon.Portal -> "#34206F"
            AppMakerBuiltInIcon.Rocket -> "#FA5378"
            AppMakerBuiltInIcon.Planet -> "#2367A8"
            AppMakerBuiltInIcon.Crystal -> "#7048C8"
            AppMakerBuiltInIcon.Lightning -> "#FF9348"
            AppMakerBuiltInIcon.Wave -> "#13A6AA"
            AppMakerBuiltInIcon.Sparkle -> "#E658A8"
            AppMakerBuiltInIcon.Star -> "#5F52C7"
            AppMakerBuiltInIcon.Kitten -> "#F2A167"
            AppMakerBuiltInIcon.KittenHealth -> "#28BFA5"
            AppMakerBuiltInIcon.ImageShare -> "#EC5B96"
            AppMakerBuiltInIcon.Infinity -> "#25B8B1"
            AppMakerBuiltInIcon.Globe -> "#4388ED"
            AppMakerBuiltInIcon.Camera -> "#FF765E"
            AppMakerBuiltInIcon.Chat -> "#715CE2"
            AppMakerBuiltInIcon.Music -> "#E94D9C"
            AppMakerBuiltInIcon.Shopping -> "#FFAA43"
            AppMakerBuiltInIcon.News -> "#3D83D8"
            AppMakerBuiltInIcon.Cloud -> "#43BBD5"
            AppMakerBuiltInIcon.Code -> "#715AE0"
        }
        val bottom = when (icon) {
            AppMakerBuiltInIcon.Portal -> "#0B133D"
            AppMakerBuiltInIcon.Rocket -> "#78265F"
            AppMakerBuiltInIcon.Planet -> "#132B69"
            AppMakerBuiltInIcon.Crystal -> "#263B87"
            AppMakerBuiltInIcon.Lightning -> "#7E2D59"
            AppMakerBuiltInIcon.Wave -> "#155082"
            AppMakerBuiltInIcon.Sparkle -> "#63398F"
            AppMakerBuiltInIcon.Star -> "#25205E"
            AppMakerBuiltInIcon.Kitten -> "#9C4D78"
            AppMakerBuiltInIcon.KittenHealth -> "#176A83"
            AppMakerBuiltInIcon.ImageShare -> "#6C4CBF"
            AppMakerBuiltInIcon.Infinity -> "#164F88"
            AppMakerBuiltInIcon.Globe -> "#3351A8"
            AppMakerBuiltInIcon.Camera -> "#9B386D"
            AppMakerBuiltInIcon.Chat -> "#3A2D91"
            AppMakerBuiltInIcon.Music -> "#743082"
            AppMakerBuiltInIcon.Shopping -> "#B34B59"
            AppMakerBuiltInIcon.News -> "#2C3D87"
            AppMakerBuiltInIcon.Cloud -> "#3671B8"
            AppMakerBuiltInIcon.Code -> "#293974"
        }
        val glow = when (icon) {
            AppMakerBuiltInIcon.Portal -> "#B07CFF"
            AppMakerBuiltInIcon.Rocket -> "#FFD27A"
            AppMakerBuiltInIcon.Planet -> "#80E4FF"
            AppMakerBuiltInIcon.Crystal -> "#75FFF0"
            AppMakerBuiltInIcon.Lightning -> "#FFF388"
            AppMakerBuiltInIcon.Wave -> "#8AFFF0"
            AppMakerBuiltInIcon.Sparkle -> "#FFD1F1"
            AppMakerBuiltInIcon.Star -> "#FFD56A"
            AppMakerBuiltInIcon.Kitten -> "#FFE0B7"
            AppMakerBuiltInIcon.KittenHealth -> "#C5FFF1"
            AppMakerBuiltInIcon.ImageShare -> "#FFD4EF"
            AppMakerBuiltInIcon.Infinity -> "#A4FFF6"
            AppMakerBuiltInIcon.Globe -> "#C4EEFF"
            AppMakerBuiltInIcon.Camera -> "#FFE0A3"
            AppMakerBuiltInIcon.Chat -> "#D8D0FF"
            AppMakerBuiltInIcon.Music -> "#FFD0E9"
            AppMakerBuiltInIcon.Shopping -> "#FFF0A8"
            AppMakerBuiltInIcon.News -> "#D4F3FF"
            AppMakerBuiltInIcon.Cloud -> "#E5FAFF"
            AppMakerBuiltInIcon.Code -> "#C9FFF4"
        }
        /**
         * Color.parseColor accepts the six-digit #RRGGBB form used above and throws
         * IllegalArgumentException on a malformed string, so a typo here fails at render time
         * rather than at compile time.
         */
        return Palette(top.parseHexColor(), bottom.parseHexColor(), glow.parseHexColor())
    }

    /**
     * The tile is inset 8 pixels on each side (8..248), which leaves room inside the 256-pixel
     * bitmap for the blurred, downward-offset shadow drawn first.
     */
    private fun drawBackground(canvas: Canvas, palette: Palette) {
        val rect = RectF(8f, 8f, 248f, 248f)
        // The eight-digit form puts alpha first. The shadow layer has blur radius 12 and dy 8, so
        // the shadow spreads below the tile. The translucent fill under it is then covered
        // completely by the opaque gradient drawn on the same rect.
        val shadowPaint = paint(Color.parseColor("#26000000")).apply {
            setShadowLayer(12f, 0f, 8f, Color.parseColor("#50000000"))
        }
        canvas.drawRoundRect(rect, 58f, 58f, shadowPaint)

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient runs from (22,8) to (226,248), roughly corner to corner, so top shows
            // at the upper left and bottom at the lower right. CLAMP holds the end colours beyond
            // those points.
            shader = LinearGradient(
                22f,
                8f,
                226f,
                248f,
                palette.top,
                palette.bottom,
                Shader.TileMode.CLAMP,
            )
        }
        canvas.drawRoundRect(rect, 58f, 58f, backgroundPaint)

        val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Centred at (72,52) with radius 150. It starts at alpha 112 of the glow colour and
            // fades to transparent, and CLAMP keeps everything beyond 150 pixels fully
            // transparent. Drawing it through the same rounded rect clips the glow to the tile
            // shape.
            shader = RadialGradient(
                72f,
                52f,
                150f,
                Color.argb(
                    112,
                    Color.red(palette.glow),
                    Color.green(palette.glow),
                    Color.blue(palette.glow),
                ),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP,
            )
        }
        canvas.drawRoundRect(rect, 58f, 58f, glowPaint)

        // A 2-pixel white rim at alpha 58, inset 2 pixels from the tile with the corner radius
        // reduced from 58 to 56, so it follows the inside of the tile edge.
        canvas.drawRoundRect(
            RectF(10f, 10f, 246f, 246f),
            56f,
            56f,
            stroke(Color.argb(58, 255, 255, 255), 2f),
        )
    }

    private fun drawPortal(canvas: Canvas) {
        canvas.drawCircle(
            128f,
            128f,
            84f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The gradient radius 82 is smaller than the circle's radius 84. The stops
                // therefore fall at about 0, 20, 56 and 82 pixels from the centre, and CLAMP
                // leaves the outermost 2-pixel band transparent so the disc fades out before its
                // edge.
                shader = RadialGradient(
                    128f,
                    128f,
                    82f,
                    intArrayOf(
                        "#FFF2FF".parseHexColor(),
                        "#B983FF".parseHexColor(),
                        "#4D2BB2".parseHexColor(),
                        Color.TRANSPARENT,
                    ),
                    floatArrayOf(0f, 0.24f, 0.68f, 1f),
                    Shader.TileMode.CLAMP,
                )
            },
        )
        // A ring 11 pixels wide, spanning radii 51.5 to 62.5. The arc drawn next uses a 62-pixel
        // radius, so it sits on the ring's outer edge.
        canvas.drawCircle(128f, 128f, 57f, stroke("#EBD5FF".parseHexColor(), 11f))
        // Canvas angles start at 3 o'clock and run clockwise because y points down. A start of -55
        // with a sweep of 240 ends at 185 and leaves a gap of 120 degrees on the right-hand side.
        canvas.drawArc(RectF(66f, 66f, 190f, 190f), -55f, 240f, false, stroke("#FFFFFF".parseHexColor(), 5f))
        canvas.drawCircle(128f, 128f, 28f, paint("#17104A".parseHexColor()))
        canvas.drawCircle(119f, 118f, 7f, paint("#FFFFFF".parseHexColor()))
    }

    private fun drawRocket(canvas: Canvas) {
        // The flame is drawn before the body so the body's rounded base at y 180 covers the
        // flame's top edge. The two cubics dip to about y 213 and meet at (128,184), which gives
        // two tongues of flame.
        val flame = Path().apply {
            moveTo(105f, 178f)
            cubicTo(101f, 213f, 124f, 220f, 128f, 184f)
            cubicTo(136f, 215f, 157f, 206f, 151f, 171f)
            close()
        }
        canvas.drawPath(flame, paint("#FFD25F".parseHexColor()))

        // Two separate closed triangles in one path, mirrored about x=128. Like the flame, they
        // are drawn before the body so the body overlaps their inner corners.
        val fins = Path().apply {
            moveTo(88f, 164f)
            lineTo(58f, 188f)
            lineTo(96f, 190f)
            close()
            moveTo(168f, 164f)
            lineTo(198f, 188f)
            lineTo(160f, 190f)
            close()
        }
        canvas.drawPath(fins, paint("#FF91A8".parseHexColor()))

        // Starts at the tip (128,42), curves down the left side to (102,180), closes the base with
        // a shallow quad through (128,196) and mirrors back up the right side. The control points
        // are mirror images about x=128, so the shape is symmetric.
        val body = Path().apply {
            moveTo(128f, 42f)
            cubicTo(83f, 75f, 84f, 136f, 102f, 180f)
            quadTo(128f, 196f, 154f, 180f)
            cubicTo(172f, 136f, 173f, 75f, 128f, 42f)
            close()
        }
        canvas.drawPath(
            body,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    92f,
                    68f,
                    164f,
                    184f,
                    "#FFF8FC".parseHexColor(),
                    "#FFB7CE".parseHexColor(),
                    Shader.TileMode.CLAMP,
                )
            },
        )
        // The window and its smaller highlight offset up and to the left are drawn last, so they
        // sit on the body.
        canvas.drawCircle(128f, 112f, 23f, paint("#6C4BC4".parseHexColor()))
        canvas.drawCircle(121f, 104f, 8f, paint("#BDF4FF".parseHexColor()))
    }

    private fun drawPlanet(canvas: Canvas) {
        // The -17 degree rotation about (128,132) tilts every shape until restore. save and
        // restore must stay paired, or the tilt would stay on the caller's canvas.
        canvas.save()
        canvas.rotate(-17f, 128f, 132f)
        // The whole ring is drawn first, and the sphere then covers its middle section.
        canvas.drawOval(RectF(38f, 102f, 218f, 161f), stroke("#B8F4FF".parseHexColor(), 15f))
        canvas.drawCircle(
            128f,
            128f,
            63f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    75f,
                    72f,
                    180f,
                    190f,
                    "#91F0FF".parseHexColor(),
                    "#5E56D9".parseHexColor(),
                    Shader.TileMode.CLAMP,
                )
            },
        )
        // A flat band across the lower part of the sphere, drawn in the rotated frame so it
        // follows the ring's tilt.
        canvas.drawOval(RectF(75f, 126f, 179f, 153f), paint("#6D65DA".parseHexColor()))
        canvas.drawCircle(103f, 103f, 9f, paint("#D7FDFF".parseHexColor()))
        // Redraws only the top half of the same ring oval (182 to 358 degrees, above the centre
        // line because y points down) over the sphere, so the ring passes in front there while its
        // lower half stays hidden behind.
        canvas.drawArc(RectF(38f, 102f, 218f, 161f), 182f, 176f, false, stroke("#E5FCFF".parseHexColor(), 15f))
        canvas.restore()
    }

    private fun drawCrystal(canvas: Canvas) {
        // A six-sided gem: point at (128,38), widest at y 95, lower shoulders at y 194, bottom
        // point at (128,220).
        val outline = Path().apply {
            moveTo(128f, 38f)
            lineTo(190f, 95f)
            lineTo(166f, 194f)
            lineTo(128f, 220f)
            lineTo(88f, 194f)
            lineTo(65f, 95f)
            close()
        }
        canvas.drawPath(
            outline,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    78f,
                    54f,
                    174f,
                    210f,
                    "#C8FFF8".parseHexColor(),
                    "#735DE5".parseHexColor(),
                    Shader.TileMode.CLAMP,
                )
            },
        )
        // Open strokes that divide the gem into facets. A vertical centre line runs from tip to
        // tip, and both side vertices and both lower shoulders are joined to the inner point
        // (128,123). moveTo starts each group without connecting it to the previous one.
        val facets = Path().apply {
            moveTo(128f, 38f)
            lineTo(128f, 220f)
            moveTo(65f, 95f)
            lineTo(128f, 123f)
            lineTo(190f, 95f)
            moveTo(88f, 194f)
            lineTo(128f, 123f)
            lineTo(166f, 194f)
        }
        canvas.drawPath(facets, stroke("#E5FFFC".parseHexColor(), 4f))
        // The outline is stroked last, at alpha 180, so it covers the ends of the facet lines
        // where they meet the edge.
        canvas.drawPath(outline, stroke(Color.argb(180, 255, 255, 255), 5f))
    }

    private fun drawLightning(canvas: Canvas) {
        // A closed six-point zigzag from the top (145,34) to the lower point (104,222), with the
        // two horizontal steps at y 139 and y 112 forming the kink.
        val bolt = Path().apply {
            moveTo(145f, 34f)
            lineTo(70f, 139f)
            lineTo(119f, 139f)
            lineTo(104f, 222f)
            lineTo(188f, 112f)
            lineTo(138f, 112f)
            close()
        }
        // First of three passes over the same path. A black fill at alpha 75 carries a shadow with
        // blur 12 and dy 8 that shows below the bolt, and the gradient fill drawn next hides the
        // translucent fill itself.
        canvas.drawPath(bolt, paint(Color.argb(75, 0, 0, 0)).apply {
            setShadowLayer(12f, 0f, 8f, "#80000000".parseHexColor())
        })
        canvas.drawPath(
            bolt,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    116f,
                    40f,
                    140f,
                    215f,
                    "#FFFBD1".parseHexColor(),
                    "#FFC43E".parseHexColor(),
                    Shader.TileMode.CLAMP,
                )
            },
        )
        // The light outline goes last, so it sits over the gradient edge.
        canvas.drawPath(bolt, stroke("#FFF7AE".parseHexColor(), 4f))
    }

    private fun drawWave(canvas: Canvas) {
        // Three stroked waves drawn top to bottom, each thinner than the last (22, 18, 13). Each
        // lower wave overlaps the one above where they meet.
        canvas.drawPath(wavePath(66f, 24f), stroke("#B5FFF5".parseHexColor(), 22f))
        canvas.drawPath(wavePath(108f, -18f), stroke("#5DE3E6".parseHexColor(), 18f))
        canvas.drawPath(wavePath(150f, 18f), stroke("#F0FFFE".parseHexColor(), 13f))
    }

    /**
     * One wave spanning x 45 to 216 in two cubic segments, with y as the baseline. offset moves
     * only the first control point's height, so each wave starts its first hump differently. For
     * y=66 and offset=24 the path starts at (45,120), passes through (135,120) and ends at
     * (216,108).
     */
    private fun wavePath(y: Float, offset: Float): Path {
        return Path().apply {
            moveTo(45f, y + 54f)
            cubicTo(75f, y + offset, 105f, y + 108f, 135f, y + 54f)
            cubicTo(165f, y, 190f, y + 96f, 216f, y + 42f)
        }
    }

    private fun drawSparkle(canvas: Canvas) {
        // One large four-pointed sparkle at (128,126) with three smaller ones and a dot around it,
        // all plain fills.
        drawDiamond(canvas, 128f, 126f, 62f, "#FFF5FC".parseHexColor())
        drawDiamond(canvas, 70f, 75f, 23f, "#FFAFDF".parseHexColor())
        drawDiamond(canvas, 190f, 82f, 19f, "#CFC2FF".parseHexColor())
        drawDiamond(canvas, 184f, 181f, 28f, "#FFD7ED".parseHexColor())
        canvas.drawCircle(75f, 184f, 8f, paint("#FFFFFF".parseHexColor()))
    }

    /**
     * Four cubics join the top, right, bottom and left points, each at radius from (x,y). Their
     * control points sit close to the centre, only 0.18 and 0.2 of the radius away, so each side
     * bows inward and forms a concave sparkle instead of a straight-edged diamond. For radius 62
     * at (128,126) the first segment runs from (128,64) to (190,126), with controls near
     * (139.2,113.6) and (140.4,114.8).
     */
    private fun drawDiamond(canvas: Canvas, x: Float, y: Float, radius: Float, color: Int) {
        val path = Path().apply {
            moveTo(x, y - radius)
            cubicTo(
                x + radius * 0.18f,
                y - radius * 0.2f,
                x + radius * 0.2f,
                y - radius * 0.18f,
                x + radius,
                y,
            )
            cubicTo(
                x + radius * 0.2f,
                y + radius * 0.18f,
                x + radius * 0.18f,
                y + radius * 0.2f,
                x,
                y + radius,
            )
            cubicTo(
                x - radius * 0.18f,
                y + radius * 0.2f,
                x - radius * 0.2f,
                y + radius * 0.18f,
                x - radius,
                y,
            )
            cubicTo(
                x - radius * 0.2f,
                y - radius * 0.18f,
                x - radius * 0.18f,
                y - radius * 0.2f,
                x,
                y - radius,
            )
            close()
        }
        canvas.drawPath(path, paint(color))
    }

    private fun drawStar(canvas: Canvas) {
        val star = Path()
        // Ten vertices spaced 36 degrees apart. Even indices use the outer radius 82 and odd ones
        // the inner 36, and index 0 starts straight up at -pi/2. Index 0 gives (128,50). Index 1,
        // at -54 degrees with radius 36, gives about (149.2,102.9).
        for (index in 0 until 10) {
            val radius = if (index % 2 == 0) 82f else 36f
            val angle = (-Math.PI / 2.0) + (Math.PI * index / 5.0)
            val x = 128f + radius * kotlin.math.cos(angle).toFloat()
            val y = 132f + radius * kotlin.math.sin(angle).toFloat()
            if (index == 0) {
                star.moveTo(x, y)
            } else {
                star.lineTo(x, y)
            }
        }
        star.close()
        canvas.drawPath(
            star,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    80f,
                    55f,
                    175f,
                    210f,
                    "#FFF4A8".parseHexColor(),
                    "#FF9C53".parseHexColor(),
                    Shader.TileMode.CLAMP,
                )
                // The shadow layer is on the gradient fill paint itself, so the star casts its own
                // shadow 7 pixels below, with no separate shadow pass as in drawLightning.
                setShadowLayer(12f, 0f, 7f, "#60000000".parseHexColor())
            },
        )
        canvas.drawPath(star, stroke("#FFF9D7".parseHexColor(), 4f))
    }

    private fun drawKitten(canvas: Canvas, health: Boolean) {
        val fur = if (health) "#D7FFF3".parseHexColor() else "#FFE0B5".parseHexColor()
        val accent = if (health) "#56C9AE".parseHexColor() else "#D97A73".parseHexColor()
        // Only the ears and the top of the head. The two spikes rise to y 47, and the face oval
        // drawn next covers the wide base of this path.
        val head = Path().apply {
            moveTo(70f, 104f)
            lineTo(76f, 47f)
            lineTo(113f, 79f)
            lineTo(143f, 79f)
            lineTo(180f, 47f)
            lineTo(186f, 106f)
            close()
        }
        canvas.drawPath(head, paint(fur))
        canvas.drawOval(RectF(61f, 71f, 195f, 205f), paint(fur))

        // Two closed triangles inside the ears, mirrored about x=128, in the accent colour.
        val innerEars = Path().apply {
            moveTo(83f, 65f)
            lineTo(82f, 91f)
            lineTo(103f, 82f)
            close()
            moveTo(173f, 65f)
            lineTo(174f, 91f)
            lineTo(153f, 82f)
            close()
        }
        canvas.drawPath(innerEars, paint(accent))

        // An arc from 198 to 342 degrees of the upper part of its oval, giving a curved accent
        // mark on the forehead above the eyes.
        canvas.drawArc(RectF(99f, 78f, 157f, 121f), 198f, 144f, false, stroke(accent, 8f))
        canvas.drawOval(RectF(86f, 119f, 108f, 145f), paint("#34233F".parseHexColor()))
        canvas.drawOval(RectF(148f, 119f, 170f, 145f), paint("#34233F".parseHexColor()))
        // The white highlights sit up and to the left inside each eye oval and are drawn after the
        // eyes, so they stay visible.
        canvas.drawCircle(93f, 125f, 5f, paint(Color.WHITE))
        canvas.drawCircle(155f, 125f, 5f, paint(Color.WHITE))

        // Two quads between (119,151) and (137,151), one bulging down to y 160 and one up to y
        // 143, which make a small lens-shaped nose.
        val nose = Path().apply {
            moveTo(119f, 151f)
            quadTo(128f, 160f, 137f, 151f)
            quadTo(128f, 143f, 119f, 151f)
            close()
        }
        canvas.drawPath(nose, paint("#ED7296".parseHexColor()))

        // Every stroke starts with moveTo, so a single drawPath renders the mouth and all four
        // whiskers as unconnected lines. The mouth hangs from (128,158) down to (128,169), then
        // splits into two curves.
        val whiskers = Path().apply {
            moveTo(128f, 158f)
            lineTo(128f, 169f)
            moveTo(128f, 169f)
            quadTo(118f, 180f, 108f, 169f)
            moveTo(128f, 169f)
            quadTo(138f, 180f, 148f, 169f)
            moveTo(105f, 159f)
            lineTo(58f, 151f)
            moveTo(105f, 170f)
            lineTo(56f, 176f)
            moveTo(151f, 159f)
            lineTo(198f, 151f)
            moveTo(151f, 170f)
            lineTo(200f, 176f)
        }
        canvas.drawPath(whiskers, stroke("#705267".parseHexColor(), 4f))

        // The health badge is drawn last so it overlaps the lower-right of the face. The white
        // circle with radius 38 under the coloured one with radius 32 leaves a 6-pixel white rim.
        // The two rounded bars, 16 by 42 and 42 by 16, both centred on (181,181), form a plus
        // sign.
        if (health) {
            canvas.drawCircle(181f, 181f, 38f, paint(Color.WHITE))
            canvas.drawCircle(181f, 181f, 32f, paint("#20B98C".parseHexColor()))
            canvas.drawRoundRect(RectF(173f, 160f, 189f, 202f), 5f, 5f, paint(Color.WHITE))
            canvas.drawRoundRect(RectF(160f, 173f, 202f, 189f), 5f, 5f, paint(Color.WHITE))
        }
    }

    /**
     * A light photo card holding a sun disc and a mountain silhouette, with a share graph of three
     * nodes overlapping its right edge.
     */
    private fun drawImageShare(canvas: Canvas) {
        canvas.drawRoundRect(
            RectF(48f, 55f, 187f, 190f),
            24f,
            24f,
            paint("#FFF8FC".parseHexColor()),
        )
        canvas.drawCircle(86f, 91f, 17f, paint("#FFB34F".parseHexColor()))
        val mountain = Path().apply {
            moveTo(59f, 169f)
            lineTo(103f, 119f)
            lineTo(129f, 146f)
            lineTo(151f, 124f)
            lineTo(177f, 169f)
            close()
        }
        canvas.drawPath(mountain, paint("#6B68DB".parseHexColor()))

        // The two connector lines are drawn before the node circles, so the 14-pixel circles cover
        // the line ends. The lines start at (166,103), which lies inside the left node centred at
        // (160,106).
        val nodePaint = stroke("#BFFFF0".parseHexColor(), 10f)
        canvas.drawLine(166f, 103f, 207f, 80f, nodePaint)
        canvas.drawLine(166f, 103f, 207f, 145f, nodePaint)
        canvas.drawCircle(160f, 106f, 14f, paint(Color.WHITE))
        canvas.drawCircle(211f, 77f, 14f, paint(Color.WHITE))
        canvas.drawCircle(211f, 149f, 14f, paint(Color.WHITE))
    }

    private fun drawInfinity(canvas: Canvas) {
        // Four cubics pass through the centre (128,128). The left loop reaches x 49 and the right
        // loop x 207, and the path returns to its start without close.
        val path = Path().apply {
            moveTo(128f, 128f)
            cubicTo(96f, 78f, 49f, 78f, 49f, 128f)
            cubicTo(49f, 178f, 96f, 178f, 128f, 128f)
            cubicTo(160f, 78f, 207f, 78f, 207f, 128f)
            cubicTo(207f, 178f, 160f, 178f, 128f, 128f)
        }
        // The same path is stroked twice, 23 pixels wide and then 9 pixels wide, which leaves a
        // light band of 7 pixels on each side of the inner line.
        canvas.drawPath(path, stroke("#D7FFF9".parseHexColor(), 23f))
        canvas.drawPath(path, stroke("#54E4D3".parseHexColor(), 9f))
    }

    private fun drawGlobe(canvas: Canvas) {
        // The outer circle has radius 76, so the equator line from x 52 to 204 spans exactly its
        // diameter.
        canvas.drawCircle(128f, 128f, 76f, stroke("#E7FAFF".parseHexColor(), 9f))
        canvas.drawOval(RectF(91f, 52f, 165f, 204f), stroke("#AEE9FF".parseHexColor(), 7f))
        canvas.drawLine(52f, 128f, 204f, 128f, stroke("#E7FAFF".parseHexColor(), 7f))
        // Both latitude lines come from one oval. One covers 190 to 350 degrees (upper) and the
        // other 10 to 170 (lower), so each stops 10 degrees short of the equator at both sides.
        canvas.drawArc(RectF(59f, 79f, 197f, 177f), 190f, 160f, false, stroke("#AEE9FF".parseHexColor(), 6f))
        canvas.drawArc(RectF(59f, 79f, 197f, 177f), 10f, 160f, false, stroke("#AEE9FF".parseHexColor(), 6f))
    }

    private fun drawCamera(canvas: Canvas) {
        // The body comes first and the viewfinder bump second. The bump's rect (y 57..90) overlaps
        // the body's top edge at y 77, so it is drawn over the body there.
        canvas.drawRoundRect(RectF(43f, 77f, 213f, 190f), 29f, 29f, paint("#FFF6ED".parseHexColor()))
        canvas.drawRoundRect(RectF(84f, 57f, 142f, 90f), 13f, 13f, paint("#FFE0A6".parseHexColor()))
        // The lens has two concentric discs at (128,133) with radii 44 and 29, then an off-centre
        // highlight. The small dot at (184,101) sits on the body's upper right.
        canvas.drawCircle(128f, 133f, 44f, paint("#B44D7C".parseHexColor()))
        canvas.drawCircle(128f, 133f, 29f, paint("#402F72".parseHexColor()))
        canvas.drawCircle(118f, 122f, 9f, paint("#D7F7FF".parseHexColor()))
        canvas.drawCircle(184f, 101f, 8f, paint("#FF8A5C".parseHexColor()))
    }

    private fun drawChat(canvas: Canvas) {
        // The bubble and its tail go into one path, so a single fill call paints both.
        val path = Path().apply {
            addRoundRect(RectF(42f, 54f, 214f, 179f), 35f, 35f, Path.Direction.CW)
            moveTo(86f, 170f)
            lineTo(66f, 215f)
            lineTo(122f, 177f)
            close()
        }
        canvas.drawPath(path, paint("#F4F0FF".parseHexColor()))
        // Three dots at the same height, 40 pixels apart, centred on x=128.
        listOf(88f, 128f, 168f).forEach { x ->
            canvas.drawCircle(x, 116f, 12f, paint("#7459DC".parseHexColor()))
        }
    }

    private fun drawMusic(canvas: Canvas) {
        // Both stems, the top beam and a second parallel beam 26 pixels lower use this one stroke
        // paint with round caps.
        val notePaint = stroke("#FFF2FB".parseHexColor(), 13f)
        canvas.drawLine(113f, 70f, 113f, 173f, notePaint)
        canvas.drawLine(180f, 52f, 180f, 153f, notePaint)
        canvas.drawLine(113f, 70f, 180f, 52f, notePaint)
        canvas.drawLine(113f, 96f, 180f, 78f, notePaint)
        // The note heads are filled last so they cover the bottom ends of the stems (y 173 and
        // 153).
        canvas.drawOval(RectF(67f, 156f, 120f, 196f), paint("#FFD1EB".parseHexColor()))
        canvas.drawOval(RectF(134f, 136f, 187f, 176f), paint("#FFD1EB".parseHexColor()))
    }

    private fun drawShopping(canvas: Canvas) {
        canvas.drawRoundRect(RectF(57f, 89f, 199f, 207f), 22f, 22f, paint("#FFF5CF".parseHexColor()))
        // The handle uses the upper part of an oval, 190 to 350 degrees, in the bag colour. Its
        // ends reach down near the bag's top edge at y 89.
        canvas.drawArc(RectF(88f, 47f, 168f, 130f), 190f, 160f, false, stroke("#FFF5CF".parseHexColor(), 14f))
        canvas.drawCircle(96f, 122f, 7f, paint("#B95265".parseHexColor()))
        canvas.drawCircle(160f, 122f, 7f, paint("#B95265".parseHexColor()))
        // Uses the parameterised drawStar overload below with outer radius 28 and inner radius 13,
        // a smaller plain-filled version of the Star icon's shape.
        drawStar(canvas, 128f, 162f, 28f, 13f, "#FF9F43".parseHexColor())
    }

    private fun drawNews(canvas: Canvas) {
        // A page with a picture block at its upper left. There are two short lines beside the
        // picture and two full-width lines below it, and the last is shorter to suggest the end of
        // a paragraph.
        canvas.drawRoundRect(RectF(47f, 49f, 209f, 207f), 22f, 22f, paint("#F2FAFF".parseHexColor()))
        canvas.drawRoundRect(RectF(67f, 73f, 119f, 128f), 10f, 10f, paint("#65BCE9".parseHexColor()))
        val linePaint = stroke("#4267A5".parseHexColor(), 8f)
        canvas.drawLine(136f, 79f, 188f, 79f, linePaint)
        canvas.drawLine(136f, 103f, 188f, 103f, linePaint)
        canvas.drawLine(67f, 151f, 188f, 151f, linePaint)
        canvas.drawLine(67f, 177f, 169f, 177f, linePaint)
    }

    private fun drawCloud(canvas: Canvas) {
        // Three overlapping circles make the bumps, and a rounded rect gives a flat base from y
        // 133 to 181. All share one paint, so the overlaps don't show.
        val cloudPaint = paint("#F2FCFF".parseHexColor())
        canvas.drawCircle(91f, 139f, 42f, cloudPaint)
        canvas.drawCircle(132f, 108f, 57f, cloudPaint)
        canvas.drawCircle(178f, 142f, 38f, cloudPaint)
        canvas.drawRoundRect(RectF(61f, 133f, 207f, 181f), 24f, 24f, cloudPaint)
        // An upward arrow drawn as three round-capped strokes from the tip at (128,111): a shaft
        // down to y 166 and two head strokes down to the left and right.
        canvas.drawLine(128f, 111f, 128f, 166f, stroke("#4A91D0".parseHexColor(), 11f))
        canvas.drawLine(128f, 111f, 104f, 136f, stroke("#4A91D0".parseHexColor(), 11f))
        canvas.drawLine(128f, 111f, 152f, 136f, stroke("#4A91D0".parseHexColor(), 11f))
    }

    private fun drawCode(canvas: Canvas) {
        val codePaint = stroke("#D9FFF7".parseHexColor(), 16f)
        // Two open chevrons mirrored about x=128, with the points at x 56 and x 200. The paths
        // aren't closed, and the round join smooths each corner.
        canvas.drawPath(
            Path().apply {
                moveTo(101f, 76f)
                lineTo(56f, 128f)
                lineTo(101f, 180f)
            },
            codePaint,
        )
        canvas.drawPath(
            Path().apply {
                moveTo(155f, 76f)
                lineTo(200f, 128f)
                lineTo(155f, 180f)
            },
            codePaint,
        )
        // The slash between the chevrons leans from upper right (143,59) to lower left (113,197).
        canvas.drawLine(143f, 59f, 113f, 197f, stroke("#A88BFF".parseHexColor(), 13f))
    }

    /**
     * The same ten-vertex construction as the Star icon, but centre, both radii and colour come
     * from the arguments. The result is a flat fill with no gradient, shadow or outline. For
     * outer=28 at (128,162), index 0 lands at (128,134).
     */
    private fun drawStar(canvas: Canvas, x: Float, y: Float, outer: Float, inner: Float, color: Int) {
        val path = Path()
        for (index in 0 until 10) {
            val radius = if (index % 2 == 0) outer else inner
            val angle = (-Math.PI / 2.0) + (Math.PI * index / 5.0)
            val px = x + radius * kotlin.math.cos(angle).toFloat()
            val py = y + radius * kotlin.math.sin(angle).toFloat()
            if (index == 0) {
                path.moveTo(px, py)
            } else {
                path.lineTo(px, py)
            }
        }
        path.close()
        canvas.drawPath(path, paint(color))
    }

    /**
     * Returns a new anti-aliased fill Paint on each call, so callers may change it with apply
     * without affecting any other shape.
     */
    private fun paint(color: Int): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            this.color = color
        }
    }

    /**
     * Builds on paint and switches to stroke style. Round caps and joins give line ends and
     * corners a rounded finish, which the chevrons, whiskers and open arcs rely on.
     */
    private fun stroke(color: Int, width: Float): Paint {
        return paint(color).apply {
            style = Paint.Style.STROKE
            strokeWidth = width
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Kept private to this object, so the extension doesn't appear on String elsewhere in the
     * program.
     */
    private fun String.parseHexColor(): Int {
        return android.graphics.Color.parseColor(this)
    }
}
