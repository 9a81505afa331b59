package app.helper

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The tips of the filter bars: a text in a colour with an icon at its right.
 */
object TipHelper {
    /** Shows the view's text in colorRes with drawableRes at its right, paddingDp from the text. */
    @JvmStatic
    fun show(context: Context, view: TextView, colorRes: Int, drawableRes: Int, paddingDp: Int) {
        view.setTextColor(ContextCompat.getColor(context, colorRes))
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        view.compoundDrawablePadding = (paddingDp * context.resources.displayMetrics.density).toInt()
    }
}
