/*
 * Lets a user apply for an invite code. The form always takes a channel text. Unless the intent's
 * sex extra is 1, it also takes a province and city, a birth date and a two-level career. Each
 * picker callback, the career event and each text change store their choice in the public string
 * fields and then call refreshButtonState, which alone enables the submit button. submitApply
 * posts all those fields to Api.applyInviteCode. On success, showSuccessDialog offers the member
 * page or going back.
 */
package com.example.mask_talk.ui.pub

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.utils.DateFormatter
import com.example.mask_talk.utils.citypickerview.CityPickerView
import com.example.mask_talk.utils.citypickerview.lib.pickerview.builder.TimePickerBuilder
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnOptionsSelectListener
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnTimeSelectListener
import com.example.mask_talk.ui.mine.activity.MineMemberActivity
import com.example.mask_talk.utils.user.UserManager
import app.helper.CommonDialogs
import kotlinx.android.synthetic.main.activity_forget_invitation_code.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class FreeGetInviteCodeActivity : BaseActivity() {

    /**
     * Holds the success dialog so that its own click handlers can dismiss it.
     */
    lateinit var dialog: Dialog

    /**
     * Read from the intent on first use. A missing extra gives -1, which keeps the site, age and
     * career rows shown and required.
     */
    private val sexLazy: Lazy<Int> = lazy { intent.getIntExtra("sex", -1) }

    private val cityViewLazy: Lazy<CityPickerView> = lazy { CityPickerView() }

    override fun initLayout() {
        setContentView(R.layout.activity_forget_invitation_code)
    }

    override fun initView() {
        cityView.init(this)
        setTitleText("免费申请邀请码")
        if (1 == sex) {
            ll_site.visibility = View.GONE
            ll_age.visibility = View.GONE
            ll_career.visibility = View.GONE
        }
        // Starts disabled; only refreshButtonState enables it, once the shown fields are filled.
        btn_bind.isEnabled = false
    }

    /**
     * Body text of the confirm dialog shown after a successful application.
     */
    private var tipMessage = "您已经成功提交获取邀请码申请，请您耐心等待平台审核，审核通过后，我们将会通过短信向您发送邀请码。若您不想等待，可开通会员立即完成注册，并可享受各项平台权益。"
    override fun initListener() {
        btn_bind.setOnClickListener { submitApply() }
        ll_age.setOnClickListener { showAgePicker() }
        ll_site.setOnClickListener { showSitePicker() }
        ll_career.setOnClickListener { startActivity<SelectCareerActivity>() }
        // Each edit of the channel text rechecks whether the button may be enabled.
        et_to.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshButtonState()
            }
        })
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        // event!! throws on a null event. Code 10004 carries the two career ids in arg1 and arg2
        // and the label in message, and both ids are stored as strings.
        when (event!!.code) {
            10004 -> {
                careerOneId = event.arg1.toString()
                careerTwoId = event.arg2.toString()
                val name: String = event.message.toString()
                tv_career.text = event.message
                refreshButtonState()
            }
        }
    }


    /**
     * For sex other than 1 the site, age and career must be chosen too; until then the button
     * keeps its state from initView.
     */
    fun refreshButtonState() {
        // && binds tighter than ||, so this reads sex == 1 || (all three set). Inside, the button
        // is disabled first, so clearing the channel text disables it again. Alpha is set only
        // here, and only to 1.
        if (this.sex == 1 || cityId.isNotEmpty() && birthDate.isNotEmpty() && careerTwoId.isNotEmpty()) {
            btn_bind.isEnabled = false
            val content = et_to.text.toString()
            if (content.trim().isNotEmpty()) {
                btn_bind.alpha = 1f
                btn_bind.isEnabled = true
            }
        }
    }

    /**
     * 发送申请
     */
    private fun submitApply() {
        showLoading()
        // Fields the user never chose, as when sex is 1, are sent as empty strings, and type is
        // always 1.
        val params = HashMap<String, Any?>()
        params["type"] = 1
        params["userId"] = UserManager.getUserInfo().id
        params["channel"] = et_to.text.toString()
        params["provinceId"] = provinceId
        params["cityId"] = cityId
        params["birthday"] = birthDate
        params["occupationOneId"] = careerOneId
        params["occupationTwoId"] = careerTwoId
        HttpManager.getInstance().post(Api.applyInviteCode, params, object : MyObserver(this@FreeGetInviteCodeActivity) {
            // Only the success path is handled here, and the loading view is dismissed before the
            // dialog opens.
            override fun success(response: String) {
                dismissLoading()
                showSuccessDialog()
            }

        })
    }


    /**
     * 注册 - 获取邀请码
     */
    private fun showSitePicker() {
        val provinceList = UserManager.getRegions()
        CommonDialogs.showCityPicker(provinceList, mContext, object : OnOptionsSelectListener {
            override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                // options1 indexes the province list and options2 that province's appRegionList.
                // For example, 2 then 0 takes the first city of the third province. The label
                // joins both names with no separator.
                provinceId = provinceList[options1].id.toString()
                cityId = provinceList[options1].appRegionList[options2].id.toString()
                tv_city.text = provinceList[options1].name + provinceList[options1].appRegionList[options2].name
                refreshButtonState()
                return false
            }

        })
    }

    var cityId: String = ""
    var provinceId: String = ""
    var careerOneId: String = ""
    var careerTwoId: String = ""

    /**
     * 注册 - 获取邀请码
     */
    fun showAgePicker() {
        val endCalendar: Calendar = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // 可选范围从1900年到今天
        startDate[1900, Calendar.JANUARY] = 1
        endCalendar.time = Date()
        val pvTime = TimePickerBuilder(
                this@FreeGetInviteCodeActivity,
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Stored as yyyy-MM-dd text, e.g. 2000-12-05, which is what submitApply
                        // sends as birthday.
                        birthDate = DateFormatter.format("yyyy-MM-dd", date!!.time)
                        val selectYearCa = Calendar.getInstance()
                        val nowYearCa = Calendar.getInstance()
                        nowYearCa.timeInMillis = Date().time
                        selectYearCa.timeInMillis = date!!.time
                        val selectYear = selectYearCa[Calendar.YEAR]
                        val nowYear = nowYearCa[Calendar.YEAR]
                        // One year less while this year's birthday is still to come, e.g. born
                        // December 2000 and now January 2024 shows 23.
                        tv_age.text = "${nowYear - selectYear - (if (DateFormatter.isBirthdayToCome(selectYearCa, nowYearCa)) 1 else 0)}岁"
                        refreshButtonState()
                    }
                })
        pvTime.setTitleText("选择日期")
        pvTime.setSubmitColor(ContextCompat.getColor(this@FreeGetInviteCodeActivity, R.color.blue_normal))
        pvTime.setCancelColor(ContextCompat.getColor(this@FreeGetInviteCodeActivity, R.color.secondTxtColor))
        pvTime.setTitleColor(ContextCompat.getColor(this@FreeGetInviteCodeActivity, R.color.txtBlackColor))
        pvTime.setRangeDate(startDate, endCalendar)
        // The wheel opens on today, the upper end of the range.
        pvTime.setDate(endCalendar)
        pvTime.setLineSpacingMultiplier(2.0f)
        pvTime.build().show()
    }

    var birthDate: String = ""


    fun showSuccessDialog() {
        // dialog is assigned before either click handler can run, so the lateinit is set when they
        // read it. The confirm button opens MineMemberActivity and closes this screen.
        dialog = CommonDialogs.showConfirmDialog(true, this, tipMessage, "开通会员", "审核完成", object : View.OnClickListener {
            override fun onClick(v: View) {
                AnkoInternals.internalStartActivity(this@FreeGetInviteCodeActivity, MineMemberActivity::class.java, emptyArray())
                dialog.dismiss()
                finish()
            }
        })

        // The cancel view is found in the dialog's layout by R.id.tv_cancel. It closes the dialog
        // and leaves through onBackPressed.
        CommonDialogs.getDialogView(dialog).findViewById<TextView>(R.id.tv_cancel)
                .setOnClickListener {
                    dialog.dismiss()
                    onBackPressed()
                }
    }


    /**
     * Created on first access, which is the init call in initView.
     */
    private val cityView get() = cityViewLazy.value

    private val sex get() = sexLazy.value

}
