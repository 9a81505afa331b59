/*
 * Shows a profile form (avatar, nickname, city, birthday, career, hobbies, expected partner, body
 * figures, introduction and contact accounts) and posts it to the server. Picker and dialog
 * results go straight into userInfo, while the text fields are copied into it only at save time.
 * checkSaveEnabled runs after each change and turns the save button's text white once avatar,
 * name, city and age are filled. saveUserInfo validates, posts, then reloads the user's basics
 * into UserManager and either returns to the caller or opens the certification page. The activity
 * is also its own location listener: startLocation requests a fix, and onLocationChanged writes it
 * into MyApplication fields that saving later reads.
 */
package com.example.mask_talk.ui.pub

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import app.photo.pick.BaseActivity
import com.example.mask_talk.R
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.bean.CareerTwoBean
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.bean.UserInfoBean
import com.example.mask_talk.base.EventMessage
import app.helper.CommonDialogs
import app.helper.CommonUtils
import app.ui.selector.MultiSelectAdapter
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.utils.DateFormatter
import com.example.mask_talk.utils.KeyboardHelper
import com.example.mask_talk.utils.citypickerview.CityPickerView
import com.example.mask_talk.utils.citypickerview.lib.pickerview.builder.TimePickerBuilder
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnOptionsSelectListener
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnTimeSelectListener
import com.example.mask_talk.utils.image.ImageLoader
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_persion_info.*
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.Date

/**
 * 用户信息
 */
class PersionInfoActivity : BaseActivity(), AMapLocationListener {

    /**
     * -1 when the intent has no "typeBy" extra, meaning a first-time fill. Any other value means
     * editing the stored profile, which changes both initView and where loadUserBasics navigates.
     */
    val typeBy: Int by lazy {
        intent.getIntExtra("typeBy", -1)
    }


    /**
     * The single form state. Pickers, dialogs and the career event write into it directly, and
     * saveUserInfo fills in the text fields and sends it. Only this class can replace the
     * instance.
     */
    var userInfo = UserInfoBean()
        private set

    /**
     * Built lazily on first access; initView calls init(this) on it before anything else uses it.
     */
    val cityView by lazy {
        CityPickerView()
    }


    //爱好选择弹出框
    var hobbyDialog: Dialog? = null


    //期望对象选择弹出框
    var principleDialog: Dialog? = null

    // The running location client: released when another one starts and when the page is destroyed.
    private var locationClient: AMapLocationClient? = null


    override fun initLayout() {
        setContentView(R.layout.activity_persion_info)
    }

    /**
     * Location is requested before the form is set up. userInfo is first reset to a fresh bean
     * carrying only the stored user's id, then replaced by the whole stored user when editing.
     */
    override fun initView() {


        setTitleText("个人资料")


        setRightText("保存")


        // Starts a fix only if the permissions are already held; otherwise onPermissionsGranted
        // starts it after the grant.
        checkPermissionsAndLocate()

        //初始化城市选择器
        cityView.init(this)

        tv_Right.visibility = View.INVISIBLE

        //初始化用户数据
        userInfo = UserInfoBean().apply {
            id = UserManager.getUserInfo().id //id不变
        }

        // The name tested here comes from an earlier fix, because the request just started has not
        // answered yet. The else branch hides only the city label and leaves lin1 as it is.
        if (MyApplication.cityName.isNotEmpty()) {
            tv_city.visibility = View.VISIBLE
            lin1.visibility = View.VISIBLE
        } else {
            tv_city.visibility = View.GONE
        }


        // The button starts gray; only checkSaveEnabled changes its text color afterwards.
        save.setBackgroundResource(R.drawable.circle_gray)

        save.setTextColor(ContextCompat.getColor(mContext, R.color.gray_bg))


        //如果是要修改用户资料用到的，需要先展示用户现在的数据
        if (typeBy != -1) {
            // Editing: the stored user replaces the fresh bean, including its id, and fillForm
            // then shows every field.
            userInfo = UserManager.getUserInfo()

            //展示所有数据
            fillForm()

        }


    }


    override fun initListener() {
        //保存数据
        save.setOnClickListener { saveUserInfo() }

        //选择头像
        ll_head.setOnClickListener {
            // Same six permissions as checkPermissionsAndLocate. Without all of them, this tap
            // does nothing here.
            if (hasPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {

                showCameraDialogDefault()
            }
        }

        //显示城市选择器对话框
        ll_city.setOnClickListener { showCityPicker() }


        //显示生日选择器对话框
        ll_age.setOnClickListener {
            KeyboardHelper.getInstance().hide(ll_age)

            showAgePicker()
        }


        //显示爱好选择器对话框
        ll_like.setOnClickListener {
            KeyboardHelper.getInstance().hide(ll_like)

            //获取爱好数据
            val hobbyAdapter = MultiSelectAdapter()
            // A new adapter is built on each tap and capped at five choices. On confirm, its
            // selectedText is copied into hobbyStr and the label.
            hobbyAdapter.setMaxSelect(5)

            hobbyDialog = CommonDialogs.showMultiSelectDialog(
                hobbyAdapter, "选择爱好", this,
                CommonDialogs.getHobbyOptions(),
                View.OnClickListener {
                    userInfo.hobbyStr = hobbyAdapter.selectedText
                    tv_hobby.text = userInfo.hobbyStr
                    hobbyDialog?.dismiss()
                    checkSaveEnabled()
                }
            )


        }


        //点击显示期望对象选择弹出框
        ll_principle.setOnClickListener {
            KeyboardHelper.getInstance().hide(ll_principle)

            //获取期望对象数据
            val principleAdapter = MultiSelectAdapter()

            // Same flow as hobbies, with a cap of three choices, writing principleStr.
            principleAdapter.setMaxSelect(3)
            principleDialog = CommonDialogs.showMultiSelectDialog(
                principleAdapter, "期望对象", this,
                CommonDialogs.getPrincipleOptions(),
                View.OnClickListener {
                    userInfo.principleStr = principleAdapter.selectedText
                    tv_friend_k.text = userInfo.principleStr
                    principleDialog?.dismiss()
                    checkSaveEnabled()
                }
            )


        }


        //打开职业选择页面
        ll_career.setOnClickListener {

            // The chosen career comes back as event code 10004, handled in onEventMainThread.
            startActivity<SelectCareerActivity>()
        }


        // Toggles isContact between 2 (icon selected) and 1. Any other starting value becomes 2 on
        // the first tap.
        rly_is_contact.setOnClickListener {
            if (userInfo.isContact == 2) {
                userInfo.isContact = 1
                iv_is_contact.isSelected = false
            } else {
                userInfo.isContact = 2
                iv_is_contact.isSelected = true
            }

        }


        // Each edit of these four fields re-runs checkSaveEnabled, though only the name takes part
        // in it. The QQ and WeChat fields are not watched.
        watchTextField(et_name)
        watchTextField(et_weight)
        watchTextField(et_tro)
        watchTextField(et_height)

    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        // The event must be non-null. Code 10004 carries the first- and second-level career ids in
        // arg1 and arg2 and the display name in message; other codes are ignored here.
        when (event!!.code) {

            10004 -> {
                userInfo.occupationOneId = event.arg1
                userInfo.occupationTwoId = event.arg2
                tv_career.text = event.message

                checkSaveEnabled()
            }
        }
    }


    /**
     * The result goes into application-wide fields. saveUserInfo reads the coordinates, and
     * initView reads the city name the next time this page opens. A failed fix (error code other
     * than 0) keeps the last good values.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            MyApplication.latitude = location.latitude

            MyApplication.longitude = location.longitude

            MyApplication.cityName = location.city

            MyApplication.address = location.province
        }


    }

    //有权限时开始定位
    fun checkPermissionsAndLocate() {
        if (hasPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            startLocation()
        }
    }

    //当数据全部输入完毕后，更改保留按钮样式
    fun checkSaveEnabled() {
        // All four conditions must hold, for example an avatar url, name "Tom", a city label and
        // an age label. City and age are judged by their labels, which only the pickers and
        // fillForm set.
        val avatar = userInfo.avatar
        if (!avatar.isNullOrEmpty()) {
            if (et_name.text.toString().trim().isNotEmpty()) {
                if (tv_city.text.toString().trim().isNotEmpty()) {
                    if (tv_ago.text.toString().trim().isNotEmpty()) {
                        save.isEnabled = true
                        save.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    }
                }
            }

        }


    }

    //保存用户信息
    private fun saveUserInfo() {

        // Text fields are copied in before validation, so userInfo keeps the typed values even
        // when a check below rejects the save.
        userInfo.nickname = et_name.text.toString()

        userInfo.height = et_height.text.toString()

        userInfo.weight = et_weight.text.toString()

        userInfo.introduction = et_tro.text.toString()

        userInfo.wxAccount = et_wechat.text.toString()

        userInfo.qqAccount = et_qq.text.toString()

        // Coordinates are whatever the most recent successful fix stored in MyApplication.
        userInfo.lat = MyApplication.latitude

        userInfo.lon = MyApplication.longitude

        val avatar = userInfo.avatar
        // Checks run in order: avatar, nickname, province, birthday, then contacts. The first
        // failure shows a toast and returns before any request; for example, an avatar with an
        // empty nickname stops at "请填写昵称".
        if (avatar.isNullOrEmpty()) {
            Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show()
            return
        }

        if (userInfo.nickname.isNullOrEmpty()) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show()
            return
        }

        if (userInfo.provinceId == -1) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show()
            return
        }

        if (userInfo.birthday.isNullOrEmpty()) {
            Toast.makeText(this, "请选择年龄", Toast.LENGTH_SHORT).show()
            return
        }


        // For sex 2, at least one of WeChat or QQ is required, which matches the "required" label
        // fillForm shows for that value.
        if (userInfo.sex == 2) {
            if (userInfo.wxAccount.isNullOrEmpty() && userInfo.qqAccount.isNullOrEmpty()) {

                Toast.makeText(this, "请填写QQ联系方式或微信联系方式其中一种", Toast.LENGTH_SHORT).show()
                return
            }
        }


        showLoading()

        val data = hashMapOf<String, Any>()
        data["userId"] = userInfo.id
        data["avatar"] = userInfo.avatar
        data["nickname"] = userInfo.nickname
        data["provinceId"] = userInfo.provinceId
        data["cityId"] = userInfo.cityId
        data["birthday"] = userInfo.birthday
        data["constellation"] = userInfo.constellation
        data["occupationOneId"] = userInfo.occupationOneId
        data["occupationTwoId"] = userInfo.occupationTwoId

        // A null or empty hobby string is sent as "" so the map always holds a non-null value;
        // principleStr below is handled the same way.
        if (userInfo.hobbyStr.isNullOrEmpty()) {
            data["hobbyStr"] = ""
        } else {
            data["hobbyStr"] = userInfo.hobbyStr
        }

        if (userInfo.principleStr.isNullOrEmpty()) {
            data["principleStr"] = ""
        } else {
            data["principleStr"] = userInfo.principleStr
        }

        data["height"] = userInfo.height
        data["weight"] = userInfo.weight
        data["introduction"] = userInfo.introduction
        data["lat"] = userInfo.lat
        data["lon"] = userInfo.lon
        data["qqAccount"] = userInfo.qqAccount
        data["wxAccount"] = userInfo.wxAccount
        data["isContact"] = userInfo.isContact
        data["xxx"] = ""

        Log.i("data---", data.toString())


        // Only the success callback is overridden here. It goes on to reload the profile, which is
        // what finally closes or leaves the page.
        HttpManager.getInstance().post(Api.setUserData, data, object : MyObserver(this) {
            override fun success(t: String?) {


                loadUserBasics(userInfo.id.toString())


            }
        })


    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

        super.onPermissionsGranted(requestCode, perms)

        // Location starts one second after the grant, on the main looper.
        Handler(mainLooper).postDelayed(object : Runnable {
            override fun run() {
                startLocation()
            }
        }, 1000)

    }


    //上传头像
    override fun onCompressed(url: String, selectIndex: Int) {
        // Keeps the base class's handling, then stores the url as the avatar. The preview loads
        // only while the activity is alive, and the save state is rechecked either way.
        super.onCompressed(url, selectIndex)


        userInfo.avatar = url

        if (!CommonUtils.isActivityDestroyed(this)) {

            ImageLoader.load(mContext, url, imageView)
        }


        checkSaveEnabled()

    }


    //显示城市选择器对话框
    private fun showCityPicker() {

        KeyboardHelper.getInstance().hide(ll_city)

        val provinceList = UserManager.getRegions()


        CommonDialogs.showCityPicker(provinceList, mContext, object : OnOptionsSelectListener {
            override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                // options1 picks the province and options2 a city within it. For example, 2 and 0
                // give the third province's first city; its name becomes the label and both ids go
                // into userInfo.
                tv_city.text = provinceList[options1].appRegionList[options2].name
                userInfo.provinceId = provinceList[options1].id
                userInfo.cityId = provinceList[options1].appRegionList[options2].id

                checkSaveEnabled()
                return false
            }
        })


    }


    //设置星座
    fun onBirthdaySelected(date: Date) {

        // Stored as a yyyy-MM-dd string, the same pattern fillForm parses back.
        userInfo.birthday = DateFormatter.format("yyyy-MM-dd", date.time)


        //设置星座
        val selectYearCa = Calendar.getInstance()
        val nowYearCa = Calendar.getInstance()
        nowYearCa.setTimeInMillis(Date().time)

        selectYearCa.timeInMillis = date.time


        // Calendar.MONTH is zero-based, so 21 March gives MONTH 2, and the constellation is looked
        // up with (3, 21).
        userInfo.constellation = DateFormatter.getConstellation(selectYearCa.get(Calendar.MONTH) + 1, selectYearCa.get(Calendar.DATE))

        //显示年龄
        val selectYear = selectYearCa.get(Calendar.YEAR)
        val nowYear = nowYearCa.get(Calendar.YEAR)

        // One year less while this year's birthday is still to come. For example, this shows
        // "25岁-" followed by the constellation name.
        tv_ago.text = "${nowYear - selectYear - (if (DateFormatter.isBirthdayToCome(selectYearCa, nowYearCa)) 1 else 0)}岁-${userInfo.constellation}"

        checkSaveEnabled()

    }

    //显示生日选择器对话框
    fun showAgePicker() {

        KeyboardHelper.getInstance().hide(ll_age)

        // The picker allows 1 January 1900 up to now, starts on today, and hands the chosen date
        // to onBirthdaySelected.
        val startDate = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()

        //生日选择器可选时间范围：1900到现在
        startDate.set(1900, Calendar.JANUARY, 1)
        endCalendar.time = Date()

        //弹出时间选择器
        val pvCustomTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                onBirthdaySelected(date)
            }
        }).run {
            setTitleText("选择日期")
            setTitleColor(ContextCompat.getColor(this@PersionInfoActivity, R.color.gray_1))
            setSubmitColor(ContextCompat.getColor(this@PersionInfoActivity, R.color.main_color))
            setCancelColor(ContextCompat.getColor(this@PersionInfoActivity, R.color.gray_2))

            setRangeDate(startDate, endCalendar)
            setDate(endCalendar)
            setLineSpacingMultiplier(2f)

            build()
        }

        pvCustomTime.show()
    }


    //获取用户的最新信息
    private fun loadUserBasics(userId: String) {
        // Shown again even though saveUserInfo already showed it; this success path dismisses it.
        showLoading()

        val params = hashMapOf<String, Any>()
        params["userId"] = userId

        HttpManager.getInstance().post(Api.getUserBasics, params, object : MyObserver(this) {
            override fun success(responseString: String) {

                dismissLoading()

                // An empty response stores nothing, but navigation below still happens.
                if (!TextUtils.isEmpty(responseString)) {

                    val userBean = gson.fromJson(responseString, UserBean::class.java)

                    // The reloaded user is marked as registered before UserManager stores it.
                    userBean.data.isRegister = true //直接设置为true

                    UserManager.saveUserInfo(userBean.data)
                }

                if (typeBy != -1) {

                    // When editing, the page closes back to its caller; a first-time fill goes on
                    // to the certification page instead.
                    setResult(Activity.RESULT_OK)
                    onBackPressed()
                    return
                }

                // A first-time fill opens certification with type 1; this page is not closed here.
                startActivity<CertifacationCenterActivity>("type" to 1)

            }
        })


    }


    /**
     * High-accuracy mode with address lookup. The address fields on the result supply the city and
     * province that onLocationChanged stores.
     */
    fun startLocation() {
        // Each call builds a new client with this activity as listener and releases the one
        // before it, so only one location request runs.
        val mLocationClient = AMapLocationClient(mContext)
        locationClient?.onDestroy()
        locationClient = mLocationClient
        val option = AMapLocationClientOption()
        mLocationClient.setLocationListener(this)
        option.isNeedAddress = true
        //设置定位模式为高精度模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient.setLocationOption(option)
        mLocationClient.startLocation()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the last client startLocation created, if there is one.
        locationClient?.onDestroy()
    }


    //展示用户所有填充好的数据
    fun fillForm() {
        // The preview loads only while the activity is alive; the rest of the form is filled
        // regardless.
        if (!CommonUtils.isActivityDestroyed(this)) {

            ImageLoader.load(mContext, userInfo.avatar, imageView)
        }
        et_name.setText(userInfo.nickname)
        // Puts the cursor after the name; this relies on nickname being non-null.
        et_name.setSelection(userInfo.nickname.length)


        // Sets the city label from cityId; provinceId already comes from the stored user.
        selectCurrentCity()

        //获取用户年龄及星座
        val birthdayTime = DateFormatter.parseToMillis("yyyy-MM-dd", userInfo.birthday)

        // Runs the stored birthday through the picker handler, which recomputes the constellation
        // and age label and rechecks the save button.
        this.onBirthdaySelected(Date(birthdayTime))

        // -1 means no second-level career, so no lookup is made and the career label stays empty.
        if (userInfo.occupationTwoId != -1) {
            loadOccupationTwo(userInfo.occupationTwoId)
        }



        tv_hobby.text = userInfo.hobbyStr

        tv_friend_k.text = userInfo.principleStr

        et_height.setText(userInfo.height)

        et_weight.setText(userInfo.weight)

        et_tro.setText(userInfo.introduction)

        et_qq.setText(userInfo.qqAccount)

        et_wechat.setText(userInfo.wxAccount)
        // Mirrors the toggle rule: only value 2 shows the icon as selected.
        iv_is_contact.isSelected = userInfo.isContact == 2


        // 2 makes contacts required and 1 optional; any other value keeps the layout's text.
        if (userInfo.sex == 2) {
            tv_contact_qq_wx.text = "联系方式(必填,至少填一种)"
        } else if (userInfo.sex == 1) {
            tv_contact_qq_wx.text = "联系方式(选填)"
        }
    }

    //根据用户城市ID,选中用户的城市
    fun selectCurrentCity() {
        //根据用户城市ID,选中用户的城市

        UserManager.getRegions().forEach { province ->

            province.appRegionList.forEach { city ->
                if (city.id == userInfo.cityId) {
                    // Scans every province's cities. With no match the label stays unchanged; with
                    // several matches the last one wins.
                    tv_city.text = city.name
                }
            }
        }

    }

    /**
     * Fetches the second-level list for userInfo.occupationOneId and shows the name whose id
     * equals the argument.
     */
    fun loadOccupationTwo(occupationTwoId: Int) {

        val data = hashMapOf<String, Any>()
        data["oneId"] = userInfo.occupationOneId

        HttpManager.getInstance().post(Api.getOccupationTwoList, data, object : MyObserver(this) {
            override fun success(t: String?) {

                // A null data list skips the loop, leaving the label empty, and loading is still
                // dismissed.
                val careerTwoBean = Gson().fromJson<CareerTwoBean>(t, CareerTwoBean::class.java)
                careerTwoBean.data?.forEach { career ->
                    if (occupationTwoId == career.id) {
                        tv_career.text = career.name
                    }
                }

                dismissLoading()

            }
        })




    }


    //文本改变监听方法
    fun watchTextField(view: EditText) {

        // Only onTextChanged acts; the other two callbacks are empty.
        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                checkSaveEnabled()
            }
        })
    }


}
