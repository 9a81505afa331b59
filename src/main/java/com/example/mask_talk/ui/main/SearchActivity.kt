/*
 * Runs a search screen that hosts a SearchListFragment below the search bar and steers it by
 * writing query, location and filter fields into it, then calling reload. The intent extras are
 * copied into the fragment before it is added, and the keyboard search action replaces its
 * condition. Two lazily built popups share one anchor: a province and city picker, and a type and
 * age filter. Opening one closes the other, tapping its trigger again closes it, and both are
 * dismissed in onPause. After each change the site and filter labels are recoloured from the
 * fragment's current fields.
 */
package com.example.mask_talk.ui.main

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.mask_talk.R
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.ui.main.fragment.SearchListFragment
import com.example.mask_talk.base.BaseActivity
import app.helper.CommonDialogs
import app.helper.CommonUtils
import app.helper.TipHelper
import app.feed.activity.CityAdapter
import app.feed.activity.FilterAdapter
import com.example.mask_talk.ui.site.adapter.ProvinceAdapter
import com.example.mask_talk.utils.KeyboardHelper
import com.example.mask_talk.utils.user.UserManager
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.popup_feed_city.view.*
import kotlinx.android.synthetic.main.popup_main_filter.view.*

class SearchActivity() : BaseActivity() {

    // Each extra is read once, on first access; a missing int extra gives -1.
    val nowSex by lazy { intent.getIntExtra("nowSex", -1) }
    val isNearby by lazy { intent.getIntExtra("isNearby", -1) }
    val condition by lazy { intent.getStringExtra("condition") }
    // The single fragment instance that every popup writes into and reloads, so its fields carry
    // the current search state.
    private val searchFragment by lazy { SearchListFragment() }
    // Index into the province list built in showCityPopup, where 0 is the located city, 1 is 全国
    // and real provinces start at 2; the default of 1 means no location filter.
    var selectPosition = 1
    // Each popup is created once and reused, but its adapters and listeners are rebuilt every time
    // it is shown.
    val cityDialog by lazy { CommonDialogs.createPopup(mContext, R.layout.popup_feed_city) }
    val filterDialog by lazy { CommonDialogs.createPopup(mContext, R.layout.popup_main_filter) }

    override fun initLayout() {
        setContentView(R.layout.activity_search)
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        ll_site.setOnClickListener {
            showCityPopup()
        }
        ll_filter.setOnClickListener {
            // Switches the filter label to the open-tip icon; closing through view_main_close or
            // OK restores it through refreshFilterState.
            TipHelper.setTextDrawable(mContext, tv_filter_main, R.color.white_20, R.mipmap.ic_filter_tip_open, 4)
            showFilterPopup()
        }
    }

    override fun onPause() {
        super.onPause()
        // Checking isShowing here forces both lazy popups to be created if they were never opened.
        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
        }
        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
        }
    }

    override fun initView() {
        showTitleBar(false)
        ll_select_more.visibility = View.VISIBLE
        et_search.setText(condition)
        et_search.setSelection(condition.length)
        // The fields are set before addFragment so that the fragment's first load already uses the
        // intent's sex, nearby flag and query.
        searchFragment.nowSex = nowSex
        searchFragment.isNearby = isNearby
        searchFragment.condition = condition
        addFragment(
            searchFragment,
            R.id.ll_select_more
        )

        et_search.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardHelper.getInstance().hide(et_search)
                searchFragment.condition = et_search.text.toString().trim()
                searchFragment.reload()
                true
            } else {
                false
            }
        }
    }

    fun showCityPopup() {

        // Works as a toggle, and it also closes the filter popup so that only one dropdown is open
        // at a time.
        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
            return
        } else if (filterDialog.isShowing()) {
            filterDialog.dismiss()
        }
        val cityView = cityDialog.getContentView()
        cityDialog.showAsDropDown(ll_select_more)
        cityView.view_none.setOnClickListener {
            refreshSiteHint()
            cityDialog.dismiss()
        }
        cityView.view_back_city_c.setOnClickListener {
            refreshSiteHint()
            cityDialog.dismiss()
        }


        cityView.recy_provider.layoutManager = LinearLayoutManager(mContext)
        cityView.recy_city.layoutManager = LinearLayoutManager(mContext)

        val provinceAdapter = ProvinceAdapter()
        val cityAdapter = CityAdapter()

        cityView.recy_provider.adapter = provinceAdapter
        cityView.recy_city.adapter = cityAdapter

        // Both inserts go at index 0, so the final order is the located city at 0, 全国 at 1, then
        // the regions, which matches the meaning of selectPosition.
        val listProvince = UserManager.getRegions()

        listProvince.add(0, SiteBean.Province("全国"))
        listProvince.add(0, SiteBean.Province(UserManager.getLocationCity().name))
        provinceAdapter.data.addAll(listProvince)
        provinceAdapter.selectPosition = selectPosition

        val cities = mutableListOf<SiteBean.CityBean>()
        // When a real province was committed earlier, the city column is filled again. For
        // example, 广东省 gives a first row of 全广东, followed by its cities.
        if (selectPosition > 1) {
            cityAdapter.data.add(0, SiteBean.CityBean("全" + listProvince[selectPosition].name.removeSuffix("省")))
            cityAdapter.data.addAll(provinceAdapter.data[selectPosition].appRegionList)

        }
        cityAdapter.data.addAll(cities)
        provinceAdapter.setOnItemClickListener { keyView, position ->
            provinceAdapter.selectPosition = position
            // Choosing 全国 clears both ids and resets the stored index to 1, so the popup reopens
            // with that row highlighted.
            if (listProvince[position].name == "全国") {
                searchFragment.cityId = ""
                searchFragment.provinceId = ""
                searchFragment.reload()
                refreshSiteHint()
                cityDialog.dismiss()
                selectPosition = 1
                refreshSiteHint()
                return@setOnItemClickListener
            }
            // The located city sets cityId and its own province, replacing a province picked before.
            if (position == 0) {
                searchFragment.cityId = UserManager.getLocationCity().id.toString()
                searchFragment.provinceId = UserManager.getLocationCity().parentId.toString()
                searchFragment.reload()
                cityDialog.dismiss()
                selectPosition = 0
                refreshSiteHint()
                return@setOnItemClickListener
            }
            // Any other province only refills the city column with a 全… row plus its cities. No
            // search runs and selectPosition stays unchanged until a city is tapped.
            cityAdapter.data.clear()
            cityAdapter.data.add(0, SiteBean.CityBean("全" + listProvince[position].name.removeSuffix("省")))
            cityAdapter.data.addAll(provinceAdapter.data[position].appRegionList)
            cityAdapter.refresh()
            provinceAdapter.refresh()

        }
        cityAdapter.setOnItemClickListener { keyView, position ->
            var cityId = cityAdapter.data[position].id.toString()
            var parentId = cityAdapter.data[position].parentId.toString()
            // Row 0 is the whole-province entry. It searches by the highlighted province's id with
            // an empty cityId.
            if (position == 0) {
                parentId = provinceAdapter.data[provinceAdapter.selectPosition].id.toString()
                cityId = ""
            }

            // This runs only when the highlighted row's name equals 定位城市. The ids are then
            // replaced by the city that CommonUtils.findCity returns for MyApplication.cityName
            // and MyApplication.address.
            if (listProvince[provinceAdapter.selectPosition].name == "定位城市") {

                cityId = CommonUtils.findCity(MyApplication.cityName, MyApplication.address)!!.id.toString()
                parentId = CommonUtils.findCity(MyApplication.cityName, MyApplication.address)!!.parentId.toString()
            }

            // The province index is committed only here or in the two early-return branches, so
            // that a reopened popup highlights the province actually used.
            selectPosition = provinceAdapter.selectPosition
            searchFragment.provinceId = parentId
            searchFragment.cityId = cityId
            searchFragment.reload()
            refreshSiteHint()
            cityDialog.dismiss()
        }
    }

    fun refreshSiteHint() {
        // Uses the text_content_45 colour when no location filter is set, and white_20 once a
        // province or city id is present.
        if (searchFragment.cityId.isEmpty() && searchFragment.provinceId.isEmpty()) {
            TipHelper.setTextDrawable(mContext, tv_site_main, R.color.text_content_45, R.mipmap.ic_site_tip, 4)
        } else {
            TipHelper.setTextDrawable(mContext, tv_site_main, R.color.white_20, R.mipmap.ic_site_tip, 4)
        }
    }

    fun setFilterHintDefault() {
        TipHelper.setTextDrawable(mContext, tv_filter_main, R.color.white_20, R.mipmap.ic_filter_tip, 4)
    }

    fun setFilterHintActive() {
        TipHelper.setTextDrawable(mContext, tv_filter_main, R.color.text_content_45, R.mipmap.ic_filter_tip, 4)
    }

    fun refreshFilterState() {
        // State 2 marks a selected type. With no type selected and an empty ageRange the label
        // gets text_content_45, matching the unfiltered site label; otherwise it gets white_20.
        if (searchFragment.typeOneState != 2 && searchFragment.typeTwoState != 2 && searchFragment.typeThreeState != 2
            && searchFragment.ageRange == ""
        ) {
            setFilterHintActive()
        } else {
            setFilterHintDefault()
        }
    }

    fun showFilterPopup() {
        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
            return
        } else if (cityDialog.isShowing()) {
            cityDialog.dismiss()
        }

        filterDialog.showAsDropDown(ll_select_more)
        val headView = filterDialog.getContentView()
        // A new FilterAdapter is built on each opening, with a four-column grid, and its selection
        // is restored from the fragment's states.
        headView!!.recy_filter_main_type.layoutManager = GridLayoutManager(this@SearchActivity, 4)
        val adapter = FilterAdapter()

        // When nowSex is 1, position 0 maps to typeThreeState; in all other cases it maps to
        // typeOneState. Position 1 maps to typeTwoState either way.
        if (nowSex == 1) {

            adapter.data.clear()
            adapter.data.addAll(FilterAdapter.sexOneTypes())


            if (searchFragment.typeThreeState == 2) {
                adapter.selectedPositions.add(0)
            }
        } else {
            adapter.data.clear()
            adapter.data.addAll(FilterAdapter.defaultTypes())


            if (searchFragment.typeOneState == 2) {
                adapter.selectedPositions.add(0)
            }

        }
        if (searchFragment.typeTwoState == 2) {
            adapter.selectedPositions.add(1)
        }

        // 回填已选的年龄区间
        var ageRange = searchFragment.ageRange
        if (ageRange != "") {
            // ageRange has the form min-max, with the text null for an open bound. For example,
            // 18-null shows 18 and an empty maximum.
            val agePairList = searchFragment.ageRange.split("-")
            if (agePairList.size >= 2) {
                val minAge = agePairList[0]
                val maxAge = agePairList[1]
                var shownMinAge = minAge
                var shownMaxAge = maxAge
                if (minAge == "null") {
                    shownMinAge = ""
                }
                if (maxAge == "null") {
                    shownMaxAge = ""
                }
                headView.et_num_min.setText(shownMinAge)
                headView.et_num_max.setText(shownMaxAge)
            }

        }

        headView.view_main_close.setOnClickListener {
            refreshFilterState()
            filterDialog.dismiss()
        }
        // OK validates the ages, encodes the range, rebuilds all three type states from the
        // selection, then recolours the label and reloads.
        headView.tv_filter_ok_main.setOnClickListener {
            var minAge = headView.et_num_min.text.toString().trim()
            var maxAge = headView.et_num_max.text.toString().trim()

            var newAgeRange = ""

            //比较大小 的属性
            if (!minAge.isNullOrEmpty() && !maxAge.isNullOrEmpty()) {
                // With a minimum of 30 and a maximum of 20, a toast is shown, the maximum is
                // cleared and the popup stays open with nothing applied.
                if (minAge.toInt() > maxAge.toInt()) {
                    showToast("最小年龄不能大于最高年龄")
                    headView.et_num_max.setText("")
                    return@setOnClickListener
                }

            }
            // Only one bound filled, for example a maximum of 25 alone, encodes as null-25. When
            // both are empty the result is the empty string.
            if (maxAge.isNotEmpty() && minAge.isEmpty()) {
                minAge = "null"
            }
            if (minAge.isNotEmpty() && maxAge.isEmpty()) {
                maxAge = "null"
            }
            newAgeRange = "$minAge-$maxAge"
            if (maxAge.isEmpty() && minAge.isEmpty()) {
                newAgeRange = ""
            }
            searchFragment.ageRange = newAgeRange
            // Every state is reset to 1 first, so types that are no longer selected are cleared.
            searchFragment.typeOneState = 1
            searchFragment.typeTwoState = 1
            searchFragment.typeThreeState = 1
            for (selectedType in adapter.selectedTypes) {
                // Each selected type is matched against the first entries of the two type lists to
                // decide which state becomes 2.
                if (selectedType == FilterAdapter.defaultTypes()[0]) {
                    searchFragment.typeOneState = 2
                } else if (selectedType == FilterAdapter.defaultTypes()[1]) {
                    searchFragment.typeTwoState = 2
                } else if (selectedType == FilterAdapter.sexOneTypes()[0]) {
                    searchFragment.typeThreeState = 2
                }
                searchFragment.reload()
            }
            refreshFilterState()
            filterDialog.dismiss()
            searchFragment.reload()
        }
        headView.recy_filter_main_type.adapter = adapter
        // Tapping a type toggles its position in selectedPositions and redraws the grid; nothing
        // reaches the fragment until OK is pressed.
        adapter.setOnItemClickListener { view, position ->

            if (adapter.selectedPositions.contains(position)
            ) {
                adapter.selectedPositions.remove(position)
            } else {
                adapter.selectedPositions.add(position)
            }

            adapter.refresh()
        }
        // Reset clears only the popup's inputs and selection. The fragment keeps its filters
        // unless OK is pressed afterwards.
        headView.tv_main_filter_reset.setOnClickListener {
            headView.et_num_min.setText("")
            headView.et_num_max.setText("")
            adapter.selectedPositions.clear()
            adapter.refresh()
        }
        // This dismisses without calling refreshFilterState, unlike view_main_close.
        headView.view_main_filter.setOnClickListener {
            filterDialog.dismiss()
        }
    }


}
