package com.gartera.trebedit.ui.custom_views

import H.a_2
import J.b_2
import Q.M_2
import Q.x0_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartera.trebedit.R

/**
 * A ConstraintLayout that takes over drawing of background color and draws it into system UI regions
 * like status bar, navigation bar (including gesture navigation bar), and display cutouts.
 *
 * This view ensures proper edge-to-edge rendering by filling system UI inset areas with
 * configurable background colors that match the app's theme.
 *
 * Features:
 * - Draws status bar background into status bar inset region
 * - Draws navigation bar background into navigation bar inset region (both 3-button and gesture nav)
 * - Draws display cutout/notch background using the cutout bounding rects, stretched to the nearest edge
 * - Configurable colors and draw flags for each region
 */
class InsetBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Paint for drawing the inset regions
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Background colors for each inset region
    var statusBarBackgroundColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    var navigationBarBackgroundColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    var displayCutoutBackgroundColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    // Flags to control which regions to draw
    var drawStatusBarBackground: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    var drawNavigationBarBackground: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    var drawDisplayCutoutBackground: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    // Current insets - stored from last applied WindowInsets
    private var currentInsets: x0_2? = null

    // Rects for each inset region, computed from current insets
    private val statusBarRect = Rect()
    private val navigationBarRect = Rect()
    private val cutoutRects = mutableListOf<Rect>()

    /**
     * Returns a copy of the current display cutout rects.
     */
    fun getDisplayCutoutRects(): List<Rect> = cutoutRects.toList()

    /**
     * Returns the current system bar insets, or null if not available.
     */
    fun getSystemBarInsets(): b_2? =
        currentInsets?.a?.f(519) // system bars

    /**
     * Returns the current root window insets, if attached, or null.
     */
    private fun getRootInsets(): x0_2? {
        return M_2.a(this)
    }

    private fun updateInsetRects() {
        // Prefers the root window's current insets and falls back to the last stored ones. With
        // neither, as on a resize before any insets arrive, every rect keeps its previous value
        // (empty at first), so nothing is drawn.
        val insetsCompat = getRootInsets() ?: currentInsets ?: return
        // Save latest insets
        currentInsets = insetsCompat
        val insetsInternal = insetsCompat.a
        val systemBarInsets = insetsInternal.f(519) // system bars
        val cutout = insetsInternal.e()

        val viewWidth = width
        val viewHeight = height

        // Status bar: from top, along width, with inset height
        statusBarRect.set(
            0, 0, viewWidth, systemBarInsets.b
        )

        // Navigation bar: left, bottom, right, or gesture nav
        navigationBarRect.setEmpty()
        // Only one navigation strip is kept, checked in order d, then a, then c. The a-side strip
        // wins only when strictly larger than c, so equal a and c pick the c side.
        if (systemBarInsets.d > 0) {
            // Bottom navigation bar (3-button or gesture)
            navigationBarRect.set(
                0, viewHeight - systemBarInsets.d, viewWidth, viewHeight
            )
        } else if (systemBarInsets.a > 0 && systemBarInsets.a > systemBarInsets.c) {
            // Left navigation bar (landscape mode)
            navigationBarRect.set(0, 0, systemBarInsets.a, viewHeight)
        } else if (systemBarInsets.c > 0) {
            // Right navigation bar (landscape mode)
            navigationBarRect.set(viewWidth - systemBarInsets.c, 0, viewWidth, viewHeight)
        }

        // Display cutout: collect the bounding rects if available
        cutoutRects.clear()
        if (cutout != null) {
            // Bounding rects are read only on API 28 and later; older releases draw no cutout.
            val boundingRects = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                a_2.c(
                    cutout.a
                )
            } else emptyList()
            for (r in boundingRects) {
                if (r.isEmpty) continue
                // Treat a cutout close to an edge as a hardware notch (typical)
                // If cutout is a central island (e.g., rare), keep as is, else:
                val cutoutRect = Rect(r)
                // Edge bands are quarters of the view, using integer division. For a 1080x2400
                // view, a cutout centred at y=60 is below 600 and becomes a full-width band
                // 0..1080 that keeps its own top and bottom. The x tests apply only when the
                // centre y lies between 600 and 1800.
                val rectCenterX = r.centerX()
                val rectCenterY = r.centerY()
                // Heuristic: if cutout is near an edge, fill outward to that edge for "closed as a notch" rendering
                // (top, bottom, left, right)
                if (rectCenterY < viewHeight / 4) {
                    // top cutout, stretch horizontally
                    cutoutRect.left = 0; cutoutRect.right = viewWidth
                } else if (rectCenterY > viewHeight * 3 / 4) {
                    // bottom, stretch horizontally
                    cutoutRect.left = 0; cutoutRect.right = viewWidth
                } else if (rectCenterX < viewWidth / 4) {
                    // left edge, stretch vertically
                    cutoutRect.top = 0; cutoutRect.bottom = viewHeight
                } else if (rectCenterX > viewWidth * 3 / 4) {
                    // right edge, stretch v.
                    cutoutRect.top = 0; cutoutRect.bottom = viewHeight
                }
                // else keep as is
                cutoutRects.add(cutoutRect)
            }
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Save and update latest insets and redraw regions
        currentInsets = x0_2.h(this, insets)
        // Stored first, so updateInsetRects still has insets when the root view reports none.
        updateInsetRects()
        invalidate()
        // The insets are handed on to the default handling, not consumed here.
        return super.onApplyWindowInsets(insets)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw runs first, so these rects paint over this view's own background. Children
        // are drawn afterward and stay on top.
        super.onDraw(canvas)

        // Draw status bar background
        if (drawStatusBarBackground && !statusBarRect.isEmpty) {
            // One Paint is shared, so its color is reset before every fill.
            paint.color = statusBarBackgroundColor
            canvas.drawRect(statusBarRect, paint)
        }

        // Draw navigation bar background
        if (drawNavigationBarBackground && !navigationBarRect.isEmpty) {
            paint.color = navigationBarBackgroundColor
            canvas.drawRect(navigationBarRect, paint)
        }

        // Draw display cutout background
        if (drawDisplayCutoutBackground) {
            // Cutout rects are drawn last, so where one overlaps a bar strip its color shows.
            paint.color = displayCutoutBackgroundColor

            for (rect in cutoutRects) {
                canvas.drawRect(rect, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rect sizes depend on width and height, so a resize recomputes them even without new
        // insets.
        updateInsetRects()
        invalidate()
    }

    /**
     * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is required for any region to
     * paint. Attribute defaults match the property defaults.
     */
    init {
        // Enable custom drawing
        setWillNotDraw(false)

        // Read attributes from XML if provided
        attrs?.let { attributeSet ->
            val a = context.obtainStyledAttributes(
                attributeSet, R.styleable.InsetBackgroundView, defStyleAttr, 0
            )
            try {
                statusBarBackgroundColor = a.getColor(
                    R.styleable.InsetBackgroundView_statusBarBackgroundColor, Color.BLACK
                )
                navigationBarBackgroundColor = a.getColor(
                    R.styleable.InsetBackgroundView_navigationBarBackgroundColor, Color.BLACK
                )
                displayCutoutBackgroundColor = a.getColor(
                    R.styleable.InsetBackgroundView_displayCutoutBackgroundColor, Color.BLACK
                )
                drawStatusBarBackground = a.getBoolean(
                    R.styleable.InsetBackgroundView_drawStatusBarBackground, true
                )
                drawNavigationBarBackground = a.getBoolean(
                    R.styleable.InsetBackgroundView_drawNavigationBarBackground, true
                )
                drawDisplayCutoutBackground = a.getBoolean(
                    R.styleable.InsetBackgroundView_drawDisplayCutoutBackground, true
                )
            } finally {
                // recycle sits in finally so the TypedArray is released even if a read throws.
                a.recycle()
            }
        }
    }
}
