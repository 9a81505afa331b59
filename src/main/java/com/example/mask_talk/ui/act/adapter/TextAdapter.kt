package com.example.mask_talk.ui.act.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder

/**
 * Texts to pick from, one a cell; the selected ones show in the accent colour. By default the one
 * at the selected position is selected.
 */
abstract class TextAdapter<T> : BaseAdapter<T>() {
    private var selected = 0

    val selectedPosition get() = selected

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    abstract fun textOf(bean: T): String

    open fun isSelected(position: Int, bean: T) = position == selected

    override fun getLayoutId(position: Int) = R.layout.item_select_text

    override fun convert(holder: BaseViewHolder, item: View, bean: T) {
        item.findViewById<TextView>(R.id.tv_name).apply {
            text = textOf(bean)
            setTextColor(ContextCompat.getColor(context, if (isSelected(holder.adapterPosition, bean)) R.color.colorAccent else R.color.colorNormalText))
        }
    }
}
