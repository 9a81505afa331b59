/*
 * Shows every city from the stored regions as a pinyin-sorted list with a letter side index, and
 * highlights the user's current city. initView first marks the current city, then attaches the
 * adapter, refills the shared companion cityList from the regions and passes it to displayCities.
 * displayCities tags each city with its pinyin and an index letter, sorts the list in place and
 * pushes it into the adapter. Adapter callbacks re-run displayCities for changed or searched
 * lists. Picking a city posts code 10006 with its id and name over EventBus and closes the screen.
 */
package com.example.mask_talk.ui.main

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.mask_talk.ui.main.adapter.CityAdapter
import com.example.mask_talk.R
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.utils.pinyin.SideBar
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.utils.KeyboardHelper
import com.example.mask_talk.utils.user.UserManager
import com.example.mask_talk.utils.pinyin.CharacterParser
import com.example.mask_talk.utils.pinyin.PinyinComparator
import kotlinx.android.synthetic.main.activity_city.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class CityAactivity : BaseActivity(), CityAdapter.OnCityListener {
    private val currentName by lazy { intent.getStringExtra("currentName") }
    private val mCharacterParser: CharacterParser by lazy { CharacterParser.getInstance() }
    private val mPinyinComparator: PinyinComparator by lazy { PinyinComparator.getInstance() }
    private val cityAdapter by lazy { CityAdapter() }

    override fun initView() {

        setTitleText("切换城市")
        mRecyclerView_citylist.setLayoutManager(LinearLayoutManager(this))
        cityAdapter.setOnCityListener(this)
        //选中当前城市
        selectCurrentCity()

        //设置当前的名字
        cityAdapter.setCurrentName(currentName)
        // The highlighted city and current name are set before the adapter is attached, so its
        // first bind already shows them.
        mRecyclerView_citylist.setAdapter(cityAdapter)

        //侧边字母索引导航
        sidebar_citylist.setTextView(findViewById<TextView>(R.id.tv_letter_show))
        //填充城市数据
        fillCityList()
        // fillCityList must run first: displayCities sorts and annotates the very cityList objects
        // it is given.
        displayCities(cityList)

        //list滚动时，强行隐藏键盘
        mRecyclerView_citylist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a user drag hides the keyboard; jumps made through the side index call
                // scrollToPositionWithOffset, which is not a drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardHelper.getInstance().hide(this@CityAactivity.window.decorView)
                }
            }
        })
    }

    override fun initLayout() {
        setContentView(R.layout.activity_city)
    }

    override fun initListener() {
//         移动按钮滚动到其对应的首字母所在行
        sidebar_citylist.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(letter: String?) {
                // The adapter answers with the first row for that letter; -1 is skipped, so a
                // letter with no city leaves the list where it is.
                val position = cityAdapter.getPositionForSection(letter!![0])
                if (position != -1) {
                    (mRecyclerView_citylist.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            }
        })
    }

    /**
     * Finds the province whose id equals the user's provinceId, then the city in it whose id
     * equals cityId, and highlights that city by name.
     */
    private fun selectCurrentCity() {
        val provinceList = UserManager.getRegions()
        val userInfo = UserManager.getUserInfo()
        for (province in provinceList!!) {
            if (province.id.equals(userInfo.provinceId)) {
                for (city in province.appRegionList) {
                    if (city.id.equals(userInfo.cityId)) {
                        cityAdapter.highlightCity(city.name)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the shared cityList from scratch by flattening each province's appRegionList in
     * region order; clearing first keeps repeat calls from duplicating cities.
     */
    private fun fillCityList() {
        val provinceList = UserManager.getRegions()
        cityList.clear()
        for (province in provinceList) {
            for (city in province.appRegionList) {
                cityList.add(city)
            }
        }
    }

    /**
     * An empty list returns early, which leaves the adapter's current rows and the list's
     * visibility as they are.
     */
    private fun displayCities(filterDateList: List<SiteBean.CityBean>) {
        if (filterDateList.size == 0) {
            cityAdapter.cityData.addAll(filterDateList)
            return
        }
        for (cityBean in filterDateList) {
            if (!TextUtils.isEmpty(cityBean.name)) {
                var pinyin = mCharacterParser.convert(cityBean.name) //获取城市名字的拼音
//            如果是（重庆），将重设置成chongqing
                if (cityBean.name.contains("重庆")) {
                    pinyin = "chongqing"
                }
                cityBean.pinyin = pinyin
                // For example, a pinyin of "beijing" gives "B"; an empty pinyin gives "#".
                var firstLetter = if (!TextUtils.isEmpty(pinyin)) {
                    pinyin.substring(0, 1).toUpperCase() //取字符串的第一个字符并转化成大写
                } else {
                    "#" //为空时则找不到相应的首字母
                }
                // A first character outside A-Z, such as a digit, is filed under "#" along with
                // cities that have no name.
                if (firstLetter.matches("[A-Z]".toRegex())) { //正则表达式，判断首字母是否是英文字母
                    cityBean.letters = firstLetter
                } else {
                    cityBean.letters = "#"
                }
            } else {
                cityBean.letters = "#"
            }
        }
        // Sorts the passed list in place, so when it is cityList the shared companion list is
        // reordered too.
        Collections.sort(filterDateList, mPinyinComparator) //根据A-Z排序
//设置数据，并实时更新
        mRecyclerView_citylist.setVisibility(View.VISIBLE)
        cityAdapter.cityData.clear()
        cityAdapter.cityData.addAll(filterDateList)
        cityAdapter.notifyDataSetChanged()
    }

    /**
     * Data from the adapter goes through the same letter tagging and sort before being shown.
     */
    override fun onCityListChanged(data: List<SiteBean.CityBean>) {
        displayCities(data)
    }

    override fun onCitySelected(name: String, cityId: String) {
        //选中城市--recycleView，通知城市已切换
        EventBus.getDefault().post(EventMessage(10006, cityId, name))
        onBackPressed()
    }

    /**
     * Filters the adapter by the text, rebuilds the full shared cityList from the regions, then
     * sorts and displays the list the adapter supplied.
     */
    override fun onSearchResult(data: List<SiteBean.CityBean>, searchText: String) {
        cityAdapter.filter(searchText)
        fillCityList()
        displayCities(data)
    }

    override fun onCancel() {
        onBackPressed()
    }


    companion object {
        /**
         * Held in the companion, so one list is shared by all instances and outlives the screen
         * until refilled.
         */
        var cityList = mutableListOf<SiteBean.CityBean>()
        fun getCities(): List<SiteBean.CityBean> {
            // Hands out the live mutable list, so callers see later refills and sorts.
            return cityList
        }
    }

}
