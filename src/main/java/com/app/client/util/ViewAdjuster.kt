package com.app.client.util

import android.graphics.Rect
import android.view.View

/**
 * Keeps a view above the soft keyboard: while the keyboard covers the view's bottom, the view is
 * lifted by as much.
 */
class ViewAdjuster(private val view: View) {
    init {
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            view.getWindowVisibleDisplayFrame(visible)
            val place = IntArray(2)
            view.getLocationOnScreen(place)
            val bottom = place[1] - view.translationY + view.height
            view.translationY = -(bottom - visible.bottom).coerceAtLeast(0f)
        }
    }
}
