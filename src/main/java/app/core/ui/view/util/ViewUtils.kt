package app.core.ui.view.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

object ViewUtils {
    /**
     * Puts the drawable beside the text at position 1 start, 2 top, 3 end or 4 bottom, clearing
     * the other sides.
     */
    fun setDrawable(view: AppCompatTextView, @DrawableRes drawableId: Int, context: Context, position: Int) {
        val drawables = arrayOfNulls<Drawable>(4)
        drawables[position - 1] = AppCompatResources.getDrawable(context, drawableId)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}
