/*
 * Vertical LinearLayout that paints its own background: a rounded rectangle whose top edge rises
 * in a rounded bump at the horizontal centre. The shape is filled with the colour taken from the
 * XML background and outlined with a border. Construction reads the styled attributes, prepares
 * the paint, makes the real background transparent and adds an ImageView at top centre as the
 * bump's icon. Each size change rebuilds the outline from the current width, height and radii
 * through the small point helpers, and sets a scale matrix that shrinks a copy of it for the
 * border. onDraw then fills the outline and strokes the shrunken copy, using the one shared Paint
 * for both.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources

import com.bradarix.monnify.sdk.R

import app.core.ui.view.util.PathCurves

class BumpedTopLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Two-argument form used when the layout is inflated from XML; it passes no default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Outline in view coordinates, rebuilt by buildPath on each size change; set, along with
     * paint, by initPaints from the constructor.
     */
    private lateinit var path: Path
    private lateinit var paint: Paint
    /**
     * Reused target for the scaled copy of path that onDraw strokes as the border.
     */
    private val borderPath = Path()

    /**
     * Icon radius plus iconPadding; the body's top edge sits this far below the view's top, and
     * the bump reaches up to y = 0. With iconRadius 24 and iconPadding 8 it is 32.
     */
    var bumpRadius = 0f
        private set
    var bumpIcon: Drawable? = null

    var iconRadius = 0f
        private set
    var iconPadding = 0

    /**
     * Both are read as pixels; cornerRadius rounds the four corners, and bumpLapRadius sets the
     * small curves joining the bump to the top edge.
     */
    private var cornerRadius = 0
    private var bumpLapRadius = 0

    var borderSize = 0
    /**
     * Taken from the XML background before that background is cleared, so the drawn shape keeps
     * the colour; white when the background isn't a plain colour.
     */
    private var fillColor = 0
    var borderColor = 0

    /**
     * Float copies of the size, set in onSizeChanged; the point helpers read them, so they stay 0
     * until the first layout.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f

    private var scaleX:Float = 0f
    private var scaleY:Float = 0f

    var bumpIconView: ImageView = ImageView(context)
        internal set

    /**
     * Horizontal centre at height bumpRadius, set in onSizeChanged; buildPath passes it to each
     * bump curve and, without the icon border, uses it as the start and end of a flat top edge.
     */
    private val bumpAnchor: PointF = PointF()
    /**
     * When true the outline curves up around the icon; when false the top edge runs straight
     * across.
     */
    var allowIconBorder: Boolean =
        DEFAULT_ALLOW_ICON_BORDER

    /**
     * Scale about the centre of the path's bounds, used to shrink the border copy.
     */
    private val scaleMatrix = Matrix()
    private val bounds = RectF()

    init {
        readAttributes(context, attrs)
    }

    /**
     * Detaches the icon from any other parent, then calls itself once more; after removeView the
     * parent is null, so the second call adds it. Because this runs from the constructor, before
     * inflated children are added, the icon becomes the first child of the vertical stack.
     */
    private fun attachBumpIconView() {
        if (bumpIconView.parent != null) {
            (bumpIconView.parent as ViewGroup).removeView(
                bumpIconView,
            )
            attachBumpIconView()
        } else {
            this.addView(bumpIconView)
        }
    }

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // Every dimension below is read as pixels, with 0 as the default.
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.BumpedTopLayout,
            )
        iconRadius = typedArray.getLayoutDimension(
            R.styleable.BumpedTopLayout_iconRadius,
            0,
        ).toFloat()
        iconPadding = typedArray.getLayoutDimension(
            R.styleable.BumpedTopLayout_iconPadding, 0,
        )
        cornerRadius = typedArray.getLayoutDimension(
            R.styleable.BumpedTopLayout_cornerRadius,
            0,
        )
        // -1 marks a missing bumpIcon attribute and leaves the icon empty.
        val bumpItemId =
            typedArray.getResourceId(
                R.styleable.BumpedTopLayout_bumpIcon,
                -1,
            )
        bumpIcon = if (bumpItemId != -1) {
            AppCompatResources.getDrawable(
                context,
                bumpItemId,
            )
        } else {
            null
        }
        bumpLapRadius = typedArray.getLayoutDimension(
            R.styleable.BumpedTopLayout_bumpLapRadius,
            0,
        )
        borderSize = typedArray.getLayoutDimension(
            R.styleable.BumpedTopLayout_borderSize,
            0,
        )
        borderColor = typedArray.getColor(
            R.styleable.BumpedTopLayout_borderColor,
            resources.getColor(android.R.color.darker_gray),
        )
        allowIconBorder =
            typedArray.getBoolean(
                R.styleable.BumpedTopLayout_allowIconBorder,
                DEFAULT_ALLOW_ICON_BORDER,
            )
        typedArray.recycle()
        // Must follow the reads of iconRadius and iconPadding; for example, 24 and 8 give 32.
        bumpRadius = iconRadius + iconPadding
        // Reads the background before initLayout replaces it with transparent; in the reverse
        // order the fill would pick up the transparent colour.
        fillColor = if (background is ColorDrawable) {
            (background as ColorDrawable).color
        } else {
            Color.WHITE
        }
        // initLayout sizes and fills the icon view from the values read above, so
        // attachBumpIconView adds an already configured view.
        initPaints()
        initLayout()
        attachBumpIconView()
    }

    /**
     * Each helper builds a fresh point from the current size and radii on every call; y grows
     * downwards, so the bottom edge is at viewHeight.
     */
    private fun bottomLeftStart(): PointF {
        return PointF(cornerRadius.toFloat(), viewHeight)
    }

    private fun leftBottomCornerEnd(): PointF {
        return PointF(
            cornerRadius.toFloat(), viewHeight - cornerRadius
        )
    }

    private fun leftEdgeBottom(): PointF {
        return PointF(0f, viewHeight - cornerRadius)
    }

    private fun bottomRightStart(): PointF {
        return PointF(viewWidth - cornerRadius, viewHeight)
    }

    private fun bottomRightCurveEnd(): PointF {
        return PointF(viewWidth - cornerRadius, viewHeight - cornerRadius)
    }

    private fun rightEdgeBottom(): PointF {
        return PointF(viewWidth, viewHeight - cornerRadius)
    }

    /**
     * For example, with width 200, bumpRadius 32 and bumpLapRadius 6: outer (68, 26), inner (62,
     * 32) and curve mid (62, 26); the right-hand points mirror these about x = 100.
     */
    private fun bumpLeftOuter(): PointF {
        return PointF(viewWidth / 2 - bumpRadius, bumpRadius - bumpLapRadius)
    }

    private fun bumpLeftInner(): PointF {
        return PointF(viewWidth / 2 - bumpRadius - bumpLapRadius, bumpRadius)
    }

    private fun bumpLeftCurveMid(): PointF {
        return PointF(viewWidth / 2 - bumpRadius - bumpLapRadius, bumpRadius - bumpLapRadius)
    }

    private fun bumpRightOuter(): PointF {
        return PointF(viewWidth / 2 + bumpRadius, bumpRadius - bumpLapRadius)
    }

    private fun bumpRightInner(): PointF {
        return PointF(viewWidth / 2 + bumpRadius + bumpLapRadius, bumpRadius)
    }

    private fun bumpRightCurveMid(): PointF {
        return PointF(viewWidth / 2 + bumpRadius + bumpLapRadius, bumpRadius - bumpLapRadius)
    }

    private fun initIconView() {
        // A square box twice iconRadius wide, truncated first: iconRadius 24.7 gives 48 px.
        // iconPadding insets the drawable on each side.
        val params = LayoutParams(
            iconRadius.toInt() * 2,
            iconRadius.toInt() * 2,
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        bumpIconView.layoutParams = params
        bumpIconView.scaleType = ImageView.ScaleType.FIT_XY
        bumpIconView.setBackgroundColor(Color.TRANSPARENT)
        bumpIconView.setImageDrawable(bumpIcon)
        bumpIconView.setPadding(
            iconPadding,
            iconPadding,
            iconPadding,
            iconPadding,
        )
    }

    private fun initLayout() {
        // Clears the real background so only the shape drawn in onDraw shows.
        setBackgroundColor(Color.TRANSPARENT)
        orientation = VERTICAL
        initIconView()
    }

    private fun initPaints() {
        path = Path()
        // The one Paint serves both fill and border; onDraw switches its style and colour before
        // each draw, while the stroke width is fixed here from borderSize.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        paint.strokeWidth = borderSize.toFloat()
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
    }

    // Outlines a rounded rectangle whose top edge bulges around the centred icon.
    private fun buildPath() {
        path.reset()
        // Walks clockwise from the bump's top at (width / 2, 0): over the bump's right half and
        // its lap, along the top edge, down the right edge, across the bottom, up the left edge,
        // then back along the top to the left lap and over the bump.
        path.moveTo(bumpTop().x, bumpTop().y)
        if (allowIconBorder) {
            PathCurves.addCurve(
                path,
                bumpAnchor,
                bumpTop(), bumpRightOuter(), false,
            )
            PathCurves.addCurve(
                path,
                bumpRightCurveMid(),
                bumpRightOuter(), bumpRightInner(), false,
            )
        } else {
            // Moves the start to bumpAnchor in place of bumpTop, so the top edge begins flat at
            // height bumpRadius.
            path.moveTo(bumpAnchor.x, bumpAnchor.y)
        }
        path.lineTo(
            topRightEnd().x, topRightEnd().y,
        )
        // Rounds the top-right corner from (width - corner, bumpRadius) to (width, bumpRadius +
        // corner); with width 200, corner 10 and bumpRadius 32, that is (190, 32) to (200, 42).
        PathCurves.addCurve(
            path,
            topRightStart(),
            topRightEnd(), rightEdgeTop(), false,
        )
        path.lineTo(
            rightEdgeBottom().x,
            rightEdgeBottom().y,
        )
        PathCurves.addCurve(
            path,
            bottomRightCurveEnd(),
            rightEdgeBottom(),
            bottomRightStart(), false,
        )
        path.lineTo(
            cornerRadius.toFloat(),
            viewHeight,
        )
        PathCurves.addCurve(
            path,
            leftBottomCornerEnd(),
            bottomLeftStart(),
            leftEdgeBottom(),
            false,
        )
        // Goes up the left edge to the point where the top-left corner starts, the same point as
        // leftEdgeTop.
        path.lineTo(0f, bumpRadius + cornerRadius)
        PathCurves.addCurve(
            path,
            topLeftStart(),
            leftEdgeTop(),
            topLeftEnd(), false,
        )
        path.lineTo(bumpLeftInner().x, bumpLeftInner().y)
        if (allowIconBorder) {
            PathCurves.addCurve(
                path,
                bumpLeftCurveMid(),
                bumpLeftInner(), bumpLeftOuter(), false,
            )
            PathCurves.addCurve(
                path,
                bumpAnchor,
                bumpLeftOuter(), bumpTop(), false,
            )
        } else {
            // Closes the flat top edge back at its starting point.
            path.lineTo(bumpAnchor.x, bumpAnchor.y)
        }
        path.close()
    }

    private fun topLeftStart(): PointF {
        return PointF(cornerRadius.toFloat(), bumpRadius + cornerRadius)
    }

    private fun leftEdgeTop(): PointF {
        return PointF(0f, bumpRadius + cornerRadius)
    }

    private fun topLeftEnd(): PointF {
        return PointF(cornerRadius.toFloat(), bumpRadius)
    }

    private fun topRightStart(): PointF {
        return PointF(viewWidth - cornerRadius, bumpRadius + cornerRadius)
    }

    private fun rightEdgeTop(): PointF {
        return PointF(viewWidth, bumpRadius + cornerRadius)
    }

    private fun topRightEnd(): PointF {
        return PointF(viewWidth - cornerRadius, bumpRadius)
    }

    private fun bumpTop(): PointF {
        return PointF(viewWidth / 2, 0f)
    }

    /**
     * Return the stored pixel values as floats; they pair with the Int setters below.
     */
    fun getBumpLapRadius(): Float = bumpLapRadius.toFloat()

    fun getCornerRadius(): Float = cornerRadius.toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Fills the unscaled outline first, then strokes the shrunken copy over its edge in the
        // border colour.
        this.paint.setStyle(Paint.Style.FILL)
        this.paint.color = fillColor
        canvas.drawPath(path, this.paint)

        this.paint.setStyle(Paint.Style.STROKE)
        this.paint.color = borderColor
        // Transforms into borderPath, so path itself stays unscaled for the next fill.
        path.transform(scaleMatrix, borderPath)
        canvas.drawPath(borderPath, this.paint)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // bumpAnchor and the path both depend on the size, so they are refreshed here before the
        // bounds are measured.
        viewWidth = this.width.toFloat()
        viewHeight = this.height.toFloat()
        bumpAnchor[viewWidth / 2] = bumpRadius
        buildPath()
        // The bounds of the finished outline give the centre for the border scale.
        path.computeBounds(bounds,true)

        // Shrinks the border outline so the stroke stays inside the view.
        scaleX = (viewWidth - this.borderSize) / viewWidth
        // For example, with width 200 and border 4, scaleX is 0.98, so the outline's full-width
        // bounds narrow by 4 px, 2 per side. That is half the stroke width.
        scaleY = (viewHeight - this.borderSize) / viewHeight
        scaleMatrix.setScale(
            scaleX,
            scaleY,
            bounds.centerX(),
            bounds.centerY()
        )
    }

    /**
     * Takes a drawable resource id and shows it in the icon at once; layout and path are
     * unchanged.
     */
    fun setBumpIcon(itemId: Int) {
        bumpIcon = AppCompatResources.getDrawable(
            context,
            itemId,
        )
        bumpIconView.setImageDrawable(bumpIcon)
    }

    fun setBumpIconOnClickListener(listener: View.OnClickListener) {
        bumpIconView.setOnClickListener(listener)
    }

    /**
     * Stores the radius only; the path picks it up when onSizeChanged next rebuilds it.
     */
    fun setBumpLapRadius(radius: Int) {
        bumpLapRadius = radius
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
    }

    /**
     * Recomputes bumpRadius and resizes the icon; the outline follows the new bumpRadius once
     * onSizeChanged rebuilds the path.
     */
    fun setIconRadius(radius: Int) {
        iconRadius = radius.toFloat()
        bumpRadius = iconRadius + iconPadding
        initIconView()
    }

    /**
     * Takes a View visibility constant; the bumped outline is drawn either way.
     */
    fun setIconViewVisibility(visibility: Int) {
        bumpIconView.visibility = visibility
    }

    companion object {
        private const val DEFAULT_ALLOW_ICON_BORDER = true
    }
}
