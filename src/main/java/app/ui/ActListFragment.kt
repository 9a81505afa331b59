/*
 * Shows a paged list of activities with three drop-down popups above it: one for sort order, one
 * for region and one for sex and type filters. There is also a publish flow. The fields sortType,
 * sexFilter, typeFilter, actTypeIds and cityRequestMode keep the filter state while popups open
 * and close, and loadActs reads them into each list request. refreshAll reloads the header text,
 * the banner and the first page, while onLoadMore asks for the next page. Only one popup is open
 * at a time: opening one closes the others, and tapping the tab of an open popup closes it.
 * Publishing runs through an auth check, a choice dialog, a server permission check and a type
 * picker, then opens SendActActivity.
 */
package app.ui

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseFragment
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.bean.ActBean
import com.example.mask_talk.bean.HtmlBean
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.BaseBean
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.ParameterizedObserver
import app.helper.CommonDialogs
import app.helper.TipHelper
import app.feed.activity.ActAdapter
import com.example.mask_talk.ui.act.adapter.ActTypeAdapter
import com.example.mask_talk.ui.act.adapter.ActTypeSelectAdapter
import app.feed.activity.BannerHelper
import app.feed.activity.CityAdapter
import com.example.mask_talk.ui.act.adapter.SexAdapter
import com.example.mask_talk.ui.act.adapter.TypeAdapter
import com.example.mask_talk.ui.act.SendActActivity
import com.example.mask_talk.ui.act.SendDynActivity
import com.example.mask_talk.ui.pub.CertifacationCenterActivity
import com.example.mask_talk.ui.site.adapter.ProvinceAdapter
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_act_list.*
import org.jetbrains.anko.startActivity
import java.util.HashMap

class ActListFragment : BaseFragment() {

    /**
     * One adapter instance is shared by the list view, by loadActs (which fills or appends to its
     * data) and by updateActStatus (which edits or removes entries in place).
     */
    private val mActAdapter by lazy { ActAdapter() }
    /**
     * Each popup is built once and reused. Every show* call therefore re-binds listeners and
     * creates new adapters on the same content view, replacing the previous ones.
     */
    private val cityDialog by lazy { CommonDialogs.createPopup(mContext, R.layout.pup_city) }
    private val timeDialog by lazy { CommonDialogs.createPopup(mContext, R.layout.pup_filter_time) }
    private val filterDialog by lazy { CommonDialogs.createPopup(mContext, R.layout.pup_filter) }
    /**
     * Last page loaded successfully. It changes only in the loadActs success path, and the next
     * load-more request asks for pageIndex + 1.
     */
    private var pageIndex = 1
    /**
     * Changed only by the time popup. It also decides which row of that popup is highlighted and
     * which label tv_time_main shows.
     */
    private var sortType = 1
    /**
     * 1-based copy of the selected SexAdapter position, sent as isSex. The adapter gets sexFilter
     * - 1, so a value of 1 selects position 0.
     */
    private var sexFilter = 1
    /**
     * 1-based copy of the selected TypeAdapter position, sent as isType. The value 3 (position 2)
     * is the only one that shows and keeps the activity-type grid.
     */
    private var typeFilter = 1
    /**
     * Positions picked in the activity-type grid, sent comma-joined as titleTypeStr. Position 0
     * goes into the adapter's selectedTypes but never into this list, so choosing it sends an
     * empty string.
     */
    private var actTypeIds = mutableListOf<Int>()
    /**
     * Assigned again on every showRightDialog call. Reading it before the first call throws,
     * because it is lateinit.
     */
    lateinit var rightDialog: Dialog
    /**
     * Starts in COUNTRY mode, which matches the label that initView sets on tv_site_main.
     */
    var cityRequestMode = SiteSelection(SiteSelection.SelectMode.COUNTRY)

    /**
     * Holds the region choice. The mode decides which ids loadActs sends, and the province and
     * city are also used to restore highlights and the city column when the site popup is
     * reopened.
     */
    class SiteSelection(var mode: SelectMode) {
        var selectedProvince: SiteBean.Province? = null
        var city: SiteBean.CityBean? = null

        // COUNTRY sends ids 0/0. LOCATE sends the province and city stored in the user info.
        // CHOOSE sends the picked province and city, or an empty city.
        enum class SelectMode {
            COUNTRY, LOCATE, CHOOSE
        }
    }

    /**
     * No data is requested directly here. autoRefresh at the end fires the refresh listener, which
     * runs refreshAll for the first load.
     */
    override fun initView() {
        recycler_view.apply {
            setHasFixedSize(true)
            tv_site_main.text = "全国"
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mActAdapter
            // The only action here is a toast, shown when the tapped item has the current user's
            // sex but belongs to a different user. All other taps do nothing in this handler.
            mActAdapter.setOnItemClickListener { _, position ->
                if (mActAdapter.data[position].sex == UserManager.getUserInfo().sex) {
                    if (mActAdapter.data[position].userId != UserManager.getUserInfo().id)
                        showToast("不能查看同性别用户")
                }
            }
        }
        initClickListeners()

        //刷新
        smart_refresh_layout.setOnRefreshListener { refreshAll() }
        //加载更多
        smart_refresh_layout.setOnLoadMoreListener { onLoadMore() }
        smart_refresh_layout.autoRefresh()
    }

    /**
     * Toggles the sort popup. If it is already open it closes, which through its dismiss listener
     * still reloads the list; otherwise the other two popups are closed first.
     */
    private fun showTimePopup() {
        if (timeDialog.isShowing) {
            timeDialog.dismiss()
            return
        }
        if (cityDialog.isShowing)
            cityDialog.dismiss()
        if (filterDialog.isShowing)
            filterDialog.dismiss()
        val headView = timeDialog.contentView
        timeDialog.showAsDropDown(ll_pop_top)
        // The row that matches sortType gets the main colour and its tick icon; the other row is
        // greyed out and its tick is hidden.
        headView.findViewById<TextView>(R.id.tv_act_time).setTextColor(
            if (sortType == 2)
                activity?.resources!!.getColor(R.color.main_color)
            else activity?.resources!!.getColor(R.color.text_color_99)
        )
        headView.findViewById<TextView>(R.id.tv_publish_time).setTextColor(
            if (sortType == 1)
                activity?.resources!!.getColor(R.color.main_color)
            else activity?.resources!!.getColor(R.color.text_color_99)
        )
        headView.findViewById<ImageView>(R.id.iv_publish).visibility =
            if (sortType == 1) View.VISIBLE else View.GONE
        headView.findViewById<ImageView>(R.id.iv_act_time).visibility =
            if (sortType == 2) View.VISIBLE else View.GONE

        // Runs on every dismissal, including a tap on the tab and the one in onPause. So every
        // close of this popup relabels the tab from sortType and reloads the list, even when
        // nothing changed.
        timeDialog.setOnDismissListener {
            tv_time_main.text = if (sortType == 1) "发布时间" else "活动时间"
            refreshAll()
        }
        //性别筛选
        headView.findViewById<RelativeLayout>(R.id.ll_main_sex).setOnClickListener {
            // This row only resets the tab icon and closes the popup. sortType stays as it was,
            // but the dismiss listener still reloads.
            TipHelper.setTextDrawable(
                mContext, tv_time_main,
                R.color.text_color_66, R.mipmap.select_site,
                4
            )
            timeDialog.dismiss()
        }
        //发布时间
        headView.findViewById<RelativeLayout>(R.id.rl_send_time).setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_time_main,
                R.color.text_color_66, R.mipmap.select_site,
                4
            )
            // sortType must be set before dismiss(), because the dismiss listener reads it both to
            // pick the label and to build the request.
            sortType = 1
            timeDialog.dismiss()
        }
        //活动时间
        headView.findViewById<RelativeLayout>(R.id.rl_act_time).setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_time_main,
                R.color.text_color_66, R.mipmap.select_site,
                4
            )
            sortType = 2
            timeDialog.dismiss()
        }

    }

    /**
     * Each tab first switches its label to the highlighted colour and icon, then toggles its
     * popup. Each popup's dismiss listener later puts the normal look back.
     */
    private fun initClickListeners() {
        ll_time.setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_time_main,
                R.color.main_color, R.mipmap.select,
                4
            )
            showTimePopup()
        }

        ll_site.setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_site_main,
                R.color.main_color, R.mipmap.select,
                4
            )
            showSitePopup()
        }

        ll_filter.setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_filter_main,
                R.color.main_color, R.mipmap.screen_select,
                4
            )
            showFilterPopup()
        }

        tv_send.setOnClickListener {
            // An authType of 1 gets a confirm dialog that leads to CertifacationCenterActivity.
            // Any other value goes straight to the publish choice dialog.
            if (UserManager.getUserInfo().authType == 1) {
                // The click lambda reads rightHintDialog only after this assignment has finished,
                // so the lateinit field is set by the time the button can be tapped.
                rightHintDialog = CommonDialogs.showConfirmDialog(true, mContext,
                    "您未通过真人认证，请认证后再发布",
                    View.OnClickListener {
                        mContext.startActivity<CertifacationCenterActivity>()
                        rightHintDialog.dismiss()
                    })
            } else {
                showRightDialog()
            }
        }
    }

    /**
     * Builds new province and city adapters every time it opens. The province list is
     * UserManager.getRegions() with two fixed entries put in front of it.
     */
    private fun showSitePopup() {
        if (cityDialog.isShowing) {
            cityDialog.dismiss()
            return
        }
        if (timeDialog.isShowing)
            timeDialog.dismiss()
        if (filterDialog.isShowing)
            filterDialog.dismiss()

        // The dismiss listener restores only the tab's look. Reloads happen in the item click
        // handlers, not on dismiss.
        val headView = cityDialog.contentView
        cityDialog.showAsDropDown(ll_pop_top)
        cityDialog.setOnDismissListener {
            TipHelper.setTextDrawable(
                mContext, tv_site_main,
                R.color.text_color_66, R.mipmap.select_site,
                4
            )
        }
        headView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener {
            cityDialog.dismiss()
        }
        headView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener {
            cityDialog.dismiss()
        }

        headView.findViewById<View>(R.id.view_none).setOnClickListener {
            cityDialog.dismiss()
        }

        headView.findViewById<RecyclerView>(R.id.recy_provider).run {
            layoutManager = LinearLayoutManager(mContext)
        }
        headView.findViewById<RecyclerView>(R.id.recy_city).run {
            layoutManager = LinearLayoutManager(mContext)
        }
        val provAdapter = ProvinceAdapter()
        headView.findViewById<RecyclerView>(R.id.recy_provider).adapter = provAdapter

        val cityAdapter = CityAdapter()
        headView.findViewById<RecyclerView>(R.id.recy_city).adapter = cityAdapter

        // Both inserts go to index 0, so the nationwide entry ends up at position 0 and the
        // located-city entry at position 1. For example, regions [A, B] become [nationwide,
        // located, A, B], which is what the position 0 and 1 branches below rely on.
        val provinceList = UserManager.getRegions()
        // The located-city entry uses id -1 and the city name stored in MyApplication.
        provinceList.add(0, SiteBean.Province(-1, MyApplication.cityName))
        provinceList.add(0, SiteBean.Province("全国"))
        // Selected ids are set before any data is added, so the rows draw already highlighted.
        cityRequestMode.selectedProvince?.let {
            provAdapter.setSelectedId(
                it.id
            )
        }
        if (cityRequestMode.city != null) cityAdapter.setSelectedId(cityRequestMode.city!!.id)

        provAdapter.data.addAll(provinceList)

        // The city column is refilled on reopen only when the province chosen earlier has more
        // than one region. Otherwise it stays empty until a province is tapped.
        if (cityRequestMode.selectedProvince?.appRegionList?.isNotEmpty() == true && cityRequestMode.selectedProvince?.appRegionList!!.size > 1) {
            // The first row is an "all" entry made of the prefix character plus the last character
            // of the province name. For a 3-character name, substring(2, 3) takes only the final
            // character.
            cityAdapter.data.add(
                0,
                SiteBean.CityBean("全${cityRequestMode.selectedProvince?.name?.substring(cityRequestMode.selectedProvince?.name!!.length - 1, cityRequestMode.selectedProvince?.name!!.length)}")
            )
            cityAdapter.data.addAll(cityRequestMode.selectedProvince!!.appRegionList)
        }

        // Any province tap clears the previously chosen city, so a region from an old province is
        // never sent with a new one.
        provAdapter.setOnItemClickListener { _, position ->
            cityRequestMode.selectedProvince = provAdapter.data[position]
            cityRequestMode.city = null
            provAdapter.setSelectedId(cityRequestMode.selectedProvince?.id!!)
            // Positions 0 and 1 are the two entries put in front of the list. They set COUNTRY or
            // LOCATE mode, reload and close at once, and selectedProvince is not used in those
            // modes.
            when (position) {
                0 -> {
                    cityRequestMode.mode = SiteSelection.SelectMode.COUNTRY
                    tv_site_main.text = provAdapter.data[position].name
                    refreshAll()
                    cityDialog.dismiss()
                }
                1 -> {
                    cityRequestMode.mode = SiteSelection.SelectMode.LOCATE
                    tv_site_main.text = provAdapter.data[position].name
                    refreshAll()
                    cityDialog.dismiss()
                }
                else -> {
                    cityRequestMode.mode = SiteSelection.SelectMode.CHOOSE
                    tv_site_main.text = provAdapter.data[position].name
                    // A province with at most one region counts as final: the popup closes and the
                    // list reloads with city null, so loadActs sends cityId "".
                    if (provAdapter.data[position].appRegionList.size <= 1) {
                        cityDialog.dismiss()
                        refreshAll()
                        return@setOnItemClickListener
                    }
                    // For a province with several regions, the popup stays open and shows its
                    // cities, and nothing reloads until a city is tapped.
                    cityAdapter.data.clear()
                    val siteBeans = provAdapter.data[position].appRegionList
                    if (provAdapter.data[position].appRegionList.size > 1) {
                        cityAdapter.data.add(
                            0, SiteBean.CityBean(
                                "全${
                                    provAdapter.data[position].name.substring(
                                        provAdapter.data[position].name.length - 1,
                                        provAdapter.data[position].name.length
                                    )
                                }"
                            )
                        )
                    }
                    cityAdapter.data.addAll(siteBeans)
                    cityAdapter.notifyDataSetChanged()
                    provAdapter.notifyDataSetChanged()
                }
            }
        }

        // The tapped city becomes part of the request. Its name is added to the province name in
        // the tab label, e.g. province "P" with city "C" shows "PC".
        cityAdapter.setOnItemClickListener { _, position ->
            cityRequestMode.city = cityAdapter.data[position]
            // The label changes only for a non-empty city name. Otherwise it keeps the province
            // name set when the province was tapped.
            if (cityRequestMode.city!!.name.isNotEmpty()) {
                tv_site_main.text =
                    cityRequestMode.selectedProvince!!.name + cityRequestMode.city!!.name
            }
            cityRequestMode.city?.let { cityAdapter.setSelectedId(it.id) }

            refreshAll()
            cityDialog.dismiss()
        }

    }

    /**
     * New adapters are built on each open and seeded from the current filter fields. Taps write
     * straight into those fields, so closing with back keeps the changes but does not reload; only
     * confirm and reset reload.
     */
    private fun showFilterPopup() {
        if (filterDialog.isShowing) {
            filterDialog.dismiss()
            return
        }
        if (timeDialog.isShowing)
            timeDialog.dismiss()
        if (cityDialog.isShowing)
            cityDialog.dismiss()

        filterDialog.showAsDropDown(ll_pop_top)
        // Runs after the back and confirm handlers have set the default icon, so its choice wins.
        // The icon stays highlighted unless both sexFilter and typeFilter are back at 1.
        filterDialog.setOnDismissListener {
            if (typeFilter == 1 && sexFilter == 1) {
                TipHelper.setTextDrawable(
                    mContext, tv_filter_main,
                    R.color.text_color_66, R.mipmap.screen,
                    4
                )
            } else {
                TipHelper.setTextDrawable(
                    mContext, tv_filter_main,
                    R.color.main_color, R.mipmap.screen_select,
                    4
                )
            }
        }
        // The content view is force-unwrapped, so the popup must have been created with a layout.
        val headView = filterDialog.contentView!!
        headView.findViewById<RelativeLayout>(R.id.view_back_filter).setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_filter_main,
                R.color.text_color_66, R.mipmap.screen,
                4
            )
            filterDialog.dismiss()
        }

        headView.findViewById<TextView>(R.id.tv_filter_ok).setOnClickListener {
            TipHelper.setTextDrawable(
                mContext, tv_filter_main,
                R.color.text_color_66, R.mipmap.screen,
                4
            )
            refreshAll()
            filterDialog.dismiss()
        }

        val sexAdapter = SexAdapter()
        // Converts the 1-based filter to a 0-based position. For example, sexFilter 2 selects
        // position 1.
        sexAdapter.setSelectedPosition(sexFilter - 1)
        val typeAdapter = TypeAdapter()
        typeAdapter.setSelectedPosition(typeFilter - 1)
        val actTypeAdapter = ActTypeAdapter()

        // Only a non-empty list is copied in. When no types are picked, the adapter keeps whatever
        // selectedTypes it starts with.
        if (actTypeIds.size > 0) {
            actTypeAdapter.selectedTypes.clear()
            actTypeAdapter.selectedTypes.addAll(actTypeIds)
        }

        headView.findViewById<RecyclerView>(R.id.recy_filter_sex)
            .run { layoutManager = GridLayoutManager(mActivity, 4) }
        headView.findViewById<RecyclerView>(R.id.recy_filter_type)
            .run { layoutManager = GridLayoutManager(mActivity, 4) }
        headView.findViewById<RecyclerView>(R.id.recy_filter_act_type)
            .run { layoutManager = GridLayoutManager(mActivity, 4) }
        // The activity-type grid shows only while the type filter is on position 2, which matches
        // the check in the type click handler below.
        headView.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility =
            if (typeAdapter.selectedPosition == 2) View.VISIBLE else View.GONE
        headView.findViewById<RecyclerView>(R.id.recy_filter_sex).adapter = sexAdapter
        headView.findViewById<RecyclerView>(R.id.recy_filter_type).adapter = typeAdapter
        headView.findViewById<RecyclerView>(R.id.recy_filter_act_type).adapter = actTypeAdapter

        sexAdapter.setOnItemClickListener { _, position ->
            sexAdapter.setSelectedPosition(position)
            sexFilter = position + 1
            sexAdapter.notifyDataSetChanged()
        }

        // Only position 2 shows the activity-type grid. Any other type empties both the grid
        // selection and actTypeIds, so titleTypeStr goes out empty.
        typeAdapter.setOnItemClickListener { _, position ->
            if (position == 2) {
                headView.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility =
                    View.VISIBLE
            } else {
                actTypeIds.clear()
                actTypeAdapter.selectedTypes.clear()
                headView.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility =
                    View.GONE
            }
            typeFilter = position + 1
            typeAdapter.setSelectedPosition(position)
            typeAdapter.notifyDataSetChanged()
        }

        // Position 0 is exclusive: it clears every other choice and marks only itself. Other
        // positions toggle and remove 0. For example, from {0}, tapping 3 gives {3} with
        // actTypeIds [3], and tapping 3 again gives {} and [].
        actTypeAdapter.setOnItemClickListener { _, position ->

            if (position == 0) {
                actTypeAdapter.selectedTypes.clear()
                actTypeIds.clear()
                actTypeAdapter.selectedTypes.add(0)
            } else {
                actTypeAdapter.selectedTypes.remove(0)
                if (actTypeAdapter.selectedTypes.contains(position)) {
                    actTypeAdapter.selectedTypes.remove(position)
                    actTypeIds.remove(position)
                } else {
                    actTypeIds.add(position)
                    actTypeAdapter.selectedTypes.add(position)
                }
            }
            actTypeAdapter.notifyDataSetChanged()
        }

        // Puts all three adapters and the three filter fields back to their defaults, then reloads
        // while the popup stays open.
        headView.findViewById<TextView>(R.id.tv_filter_reset).setOnClickListener {
            headView.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility = View.GONE
            sexAdapter.setSelectedPosition(0)
            typeAdapter.setSelectedPosition(0)
            actTypeAdapter.selectedTypes.clear()
            sexAdapter.notifyDataSetChanged()
            typeAdapter.notifyDataSetChanged()
            actTypeAdapter.notifyDataSetChanged()
            sexFilter = 1
            typeFilter = 1
            actTypeIds.clear()
            refreshAll()
        }
    }

    /**
     * Creates a new dialog on each call. Close only dismisses it. The act option asks the server
     * for permission with the userId: code 0 opens the type picker, and any other result shows the
     * server message. The move option opens SendDynActivity.
     */
    private fun showRightDialog() {
        rightDialog = CommonDialogs.createDialog(mContext, R.layout.dialog_right_view)
        rightDialog.window!!.decorView.findViewById<ImageView>(R.id.iv_close_right)
            .setOnClickListener {
                rightDialog.dismiss()
            }
        rightDialog.window!!.decorView.findViewById<ImageView>(R.id.iv_act_right)
            .setOnClickListener {
                val map = HashMap<String, Any>()
                map["userId"] = UserManager.getUserInfo().id!!
                HttpManager.getInstance().post(
                    Api.Act.publishAuth, map,
                    object : ParameterizedObserver<String>(mContext) {
                        override fun success(bean: BaseBean<String>?) {
                            if (bean != null && bean.code == 0) {
                                // The type picker is shown before rightDialog is closed; they are
                                // separate dialogs, so the order only affects which one is on
                                // screen for a moment.
                                showSelectTypeDialog()
                                rightDialog.dismiss()
                            } else {
                                showToast(bean?.msg)
                            }
                        }
                    })
            }
        rightDialog.window!!.decorView.findViewById<ImageView>(R.id.iv_move)
            .setOnClickListener {
                mContext.startActivity<SendDynActivity>()
                rightDialog.dismiss()
            }

    }

    /**
     * Sends type as the string "3". The response data is treated as a list and passed to
     * BannerHelper, and a non-zero code leaves the current banner unchanged.
     */
    private fun loadBanner() {

        val map = HashMap<String, Any>()
        map["type"] = "3"
        HttpManager.getInstance().post(
            Api.getParamInfo,
            map,
            object : ParameterizedObserver<Any>(activity) {
                override fun success(bean: BaseBean<Any>?) {
                    if (bean != null && bean.code == 0) {
                        BannerHelper.setBannerData(banner_normal, bean.data as List<*>)
                    }
                }
            })
    }

    /**
     * Sends type as the integer 4. On code 0 the returned content is written into tv_title_msg
     * through toString().
     */
    private fun loadHtmlInfo() {
        val map = HashMap<String, Any>()
        map["type"] = 4
        HttpManager.getInstance().post(Api.getHtmlInfo, map,
            object : ParameterizedObserver<HtmlBean.DataBean>(activity) {
                override fun success(bean: BaseBean<HtmlBean.DataBean>?) {
                    if (bean != null && bean.code == 0) {
                        tv_title_msg.text = bean.data?.content.toString()
                    }
                }
            })
    }

    /**
     * 加载活动列表
     */
    private fun loadActs(refresh: Boolean) {
        // Builds the list request from the fields the popups and the paging state have set, so the
        // filters must already be written before this runs.
        val map = HashMap<String, Any?>()
        //1发布时间，2活动时间
        map["userId"] = UserManager.getUserInfo().id!!
        map["isSort"] = sortType

        when (cityRequestMode.mode) {
            SiteSelection.SelectMode.CHOOSE -> {
                map["provinceId"] = cityRequestMode.selectedProvince?.id
                // In CHOOSE mode with no city picked (province-only or an "all" row without an
                // id), cityId is sent as an empty string, while provinceId is the picked
                // province's id.
                map["cityId"] = if (cityRequestMode.city != null) cityRequestMode.city?.id ?: "" else ""
            }
            SiteSelection.SelectMode.LOCATE -> {
                map["provinceId"] = UserManager.getUserInfo().provinceId
                map["cityId"] = UserManager.getUserInfo().cityId
            }
            SiteSelection.SelectMode.COUNTRY -> {
                map["provinceId"] = 0
                map["cityId"] = 0
            }
        }

        // Location comes from MyApplication on every request, whatever the region mode.
        map["lat"] = MyApplication.latitude
        map["lon"] = MyApplication.longitude
        map["isSex"] = sexFilter
        map["isType"] = typeFilter
        map["titleTypeStr"] = actTypeIds.joinToString(",") { it.toString() }
        // A refresh always asks for page 1. Load more asks for the page after the last successful
        // one, e.g. pageIndex 2 asks for page 3.
        map["current"] = if (refresh) 1 else pageIndex + 1
        map["size"] = 10
        Log.i("MAP-------", map.toString())
        HttpManager.getInstance().post(Api.Act.getActiveList, map,
            object : ParameterizedObserver<List<ActBean>>(activity as BaseActivity) {
                override fun success(bean: BaseBean<List<ActBean>>?) {
                    if (bean != null && bean.code == 0) {
                        // pageIndex changes only on code 0. A failed load-more therefore asks for
                        // the same page again next time.
                        if (!refresh) {
                            pageIndex++
                        } else {
                            pageIndex = 1
                            mActAdapter.data.clear()
                        }
                        mActAdapter.data.addAll(bean.data as List<ActBean>)
                    }
                    // Load more stays on only if the page came back full, matching the requested
                    // size of 10. For example, 7 items or null data turns it off.
                    smart_refresh_layout.setEnableLoadMore((bean?.data as List<*>?)?.size != null &&
                            (bean?.data as List<*>?)?.size!! >= 10)
                    mActAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Finds the shown item by id, copies the status from the event bean into it, and removes it
     * when isDelete is 2. When no item matches, the list is just redrawn.
     */
    private fun updateActStatus(bean: ActBean) {
        val findData = mActAdapter.data.find { it?.id == bean.id }
        findData?.let {
            it.copyStatus(bean)
            if (bean.isDelete == 2) {
                mActAdapter.data.remove(it)
            }
        }
        mActAdapter.notifyDataSetChanged()
    }

    /**
     * Code 10020 carries an ActBean as JSON in the message. Code 10021 reloads everything. Other
     * codes get only the base class handling.
     */
    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        when (event?.code) {
            10020 -> updateActStatus(Gson().fromJson(event.message, ActBean::class.java))
            10021 -> refreshAll()
        }
    }

    /**
     * Closes any open popup when the fragment pauses. If the sort popup was open, its dismiss
     * listener also starts a reload.
     */
    override fun onPause() {
        super.onPause()
        if (filterDialog.isShowing)
            filterDialog.dismiss()
        if (timeDialog.isShowing)
            timeDialog.dismiss()
        if (cityDialog.isShowing)
            cityDialog.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.fragment_act_list

    /**
     * Assigned only in the tv_send click handler, and read only by the confirm dialog created
     * there.
     */
    lateinit var rightHintDialog: Dialog

    /**
     * Stops the refresh spinner at once instead of waiting for the replies. The three requests
     * then run independently, and only the list request resets paging.
     */
    private fun refreshAll() {
        smart_refresh_layout.finishRefresh()
        loadHtmlInfo()
        loadBanner()
        loadActs(true)
    }

    /**
     * Stops the load-more indicator at once. loadActs then appends the next page and decides
     * whether load more stays enabled.
     */
    private fun onLoadMore() {
        smart_refresh_layout.finishLoadMore()
        loadActs(false)
    }

    /**
     * 选择活动类型
     */
    private fun showSelectTypeDialog() {
        // Shows a grid of activity types. The tapped position is passed as the "position" extra to
        // SendActActivity, and then the dialog closes.
        val dialog = CommonDialogs.createDialog(mContext, R.layout.dialog_act_right_select)
        dialog.window!!.decorView.findViewById<ImageView>(R.id.iv_close_right_act)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialog.window!!.decorView.findViewById<RecyclerView>(R.id.recycler_view_act_type).apply {
            layoutManager = GridLayoutManager(mContext, 4)
        }
        val typeAdapter = ActTypeSelectAdapter()
        dialog.window!!.decorView.findViewById<RecyclerView>(R.id.recycler_view_act_type).adapter =
            typeAdapter
        typeAdapter.setOnItemClickListener { _, position ->
            mContext.startActivity<SendActActivity>("position" to position)
            dialog.dismiss()
        }
    }
}
