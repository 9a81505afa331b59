/*
 * Rows are built once, at construction, from amounts, while the price column reads amounts again
 * by row position, so data and amounts must keep the same length and order.
 */
package app.main.core.dialog.pay.adapter

import android.view.View
import android.widget.TextView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder

/**
 * The recharge amounts (yuan), each row with the diamonds it buys.
 */
class RechargeAdapter : BaseAdapter<String>() {
    init {
        // Each amount times 10 gives the label, e.g. 68 yuan becomes "680钻石".
        amounts.forEach { data.add("${it * DIAMONDS_PER_YUAN}钻石") }
    }

    override fun getLayoutId(position: Int) = R.layout.item_recharge

    override fun convert(holder: BaseViewHolder, item: View, bean: String) {
        item.findViewById<TextView>(R.id.tv_diamond).text = bean
        item.findViewById<TextView>(R.id.tv_money).text = "¥${amounts[holder.adapterPosition]}"
    }

    companion object {
        const val DIAMONDS_PER_YUAN = 10
        val amounts = arrayOf(6, 30, 68, 128)
    }
}
