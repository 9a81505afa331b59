package app.helper

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The tips of the list filter bars: a text with its icon after it.
 */
object TipHelper {
    /** Colours the tip's text and puts the icon after it, paddingDp away. */
    fun setTextDrawable(context: Context, view: TextView, colorId: Int, iconId: Int, paddingDp: Int) {
        view.setTextColor(ContextCompat.getColor(context, colorId))
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0)
        view.compoundDrawablePadding = (paddingDp * context.resources.displayMetrics.density).toInt()
    }
}
