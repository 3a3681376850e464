package app.core.ui.view.util

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.atan2
import kotlin.math.hypot

object PathCurves {
    /**
     * Adds an arc about centre from start towards end, radius |start - centre|, along the shorter
     * way round. forceMoveTo starts a new contour instead of joining with a line.
     */
    fun addCurve(path: Path, centre: PointF, start: PointF, end: PointF, forceMoveTo: Boolean) {
        val radius = hypot(start.x - centre.x, start.y - centre.y)
        val startAngle = Math.toDegrees(atan2(start.y - centre.y, start.x - centre.x).toDouble()).toFloat()
        val endAngle = Math.toDegrees(atan2(end.y - centre.y, end.x - centre.x).toDouble()).toFloat()
        val sweep = ((endAngle - startAngle) % 360 + 540) % 360 - 180
        val oval = RectF(centre.x - radius, centre.y - radius, centre.x + radius, centre.y + radius)
        path.arcTo(oval, startAngle, sweep, forceMoveTo)
    }
}
