/*
 * Feeds a RecyclerView whose position 0 is a header and whose later positions are cityData shifted
 * by one. The header's search box reports each trimmed edit to the listener. An emptied box sends
 * the full list from CityAactivity; any other text sends the cities whose names contain it.
 * Tapping a city passes its name and id to the listener. Letter headings show on the first city of
 * each section.
 */
package com.example.mask_talk.ui.main.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseViewHolder
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.ui.main.CityAactivity
import kotlinx.android.synthetic.main.item_city.view.*
import kotlinx.android.synthetic.main.item_city_header.view.*

/**
 * The city picker's list: a header (search box, cancel, the current city) and then the cities,
 * each section headed by its letter. Typing searches CityAactivity's cities by name.
 */
class CityAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    // Cities in display order; a city's list position is its index + 1.
    val cityData = mutableListOf<SiteBean.CityBean>()
    private var listener: OnCityListener? = null
    private var currentName: String? = null
    private var highlighted: String? = null
    // Search text set through filter; while it is non-empty, the header hides the current city.
    private var keyword = ""

    interface OnCityListener {
        /** The search box was cleared: the whole list is to be shown. */
        fun onCityListChanged(data: List<SiteBean.CityBean>)

        fun onCitySelected(name: String, cityId: String)

        fun onSearchResult(data: List<SiteBean.CityBean>, searchText: String)

        fun onCancel()
    }

    fun setOnCityListener(listener: OnCityListener) {
        this.listener = listener
    }

    fun setCurrentName(name: String?) {
        currentName = name
    }

    fun highlightCity(name: String?) {
        highlighted = name
    }

    /** Keeps the search text: while it is set, the current city is not shown. */
    fun filter(text: String) {
        keyword = text
    }

    /** The list position of the first city under that letter, or -1. */
    fun getPositionForSection(section: Char): Int {
        val index = cityData.indexOfFirst { it.letters?.firstOrNull() == section }
        // The +1 skips the header: if the first B city is at index 3, it sits at position 4.
        return if (index == -1) -1 else index + 1
    }

    // One more than the number of cities, for the header.
    override fun getItemCount() = cityData.size + 1

    // The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
    override fun getItemViewType(position: Int) = if (position == 0) R.layout.item_city_header else R.layout.item_city

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        if (viewType == R.layout.item_city_header) {
            // The header's listeners are set once, when its view is created, not on every bind.
            view.tv_cancel.setOnClickListener { listener?.onCancel() }
            view.et_search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // The text is trimmed, so typing only spaces counts as clearing the box.
                    search(s.toString().trim())
                }
            })
        }
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            view.tv_current_city.text = "当前城市：${currentName ?: ""}"
            view.tv_current_city.visibility = if (keyword.isEmpty()) View.VISIBLE else View.GONE
            return
        }
        val city = cityData[position - 1]
        view.tv_letter.text = city.letters
        // The letter shows only when this row is the first of its section: for cities at positions
        // 4 and 5 under B, only row 4 shows it.
        view.tv_letter.visibility = if (getPositionForSection(city.letters[0]) == position) View.VISIBLE else View.GONE
        view.tv_city_name.text = city.name
        view.tv_city_name.setTextColor(ContextCompat.getColor(view.context,
            if (city.name == highlighted) R.color.colorAccent else R.color.colorNormalText))
        // The id goes out as text, the form onCitySelected takes.
        view.setOnClickListener { listener?.onCitySelected(city.name, city.id.toString()) }
    }

    private fun search(text: String) {
        if (text.isEmpty()) {
            // Only an empty search clears keyword here, which brings the current city back on the
            // next bind.
            keyword = ""
            listener?.onCityListChanged(CityAactivity.getCities())
            return
        }
        // Substring match on the name, so 州 finds every city whose name contains it.
        listener?.onSearchResult(CityAactivity.getCities().filter { it.name.contains(text) }, text)
    }
}
