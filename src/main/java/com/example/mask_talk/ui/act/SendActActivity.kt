/*
 * Reuses the dynamic screen's photo picking and publish call, and adds the activity kind, a day, a
 * part of the day and a place from the map. Its own publish click replaces the parent's and sends
 * type 1 with these extra fields. The parent's publish then fills in the user, text, photos and
 * location.
 */
package com.example.mask_talk.ui.act

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import com.amap.api.services.core.PoiItem
import com.example.mask_talk.R
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.ui.act.adapter.ActTypeAdapter
import com.example.mask_talk.utils.DateFormatter
import com.example.mask_talk.utils.citypickerview.lib.pickerview.builder.TimePickerBuilder
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnTimeSelectListener
import kotlinx.android.synthetic.main.activity_send_act.*
import java.util.Calendar
import java.util.Date

/**
 * 发布活动 of the kind picked in the publish grid (the extra "position": kind id position + 1): a
 * dynamic's text and photos plus the day, the part of it, and the place picked on the map.
 */
class SendActActivity : SendDynActivity() {
    /**
     * The grid position is shifted past 全部: position 0 gives 1, which TYPES maps to 吃饭.
     */
    private val titleType by lazy { intent.getIntExtra("position", 0) + 1 }
    /**
     * Milliseconds of the picked date; it stays 0 until a day is picked and is sent as 0 then.
     */
    private var planTime = 0L
    private var place: PoiItem? = null

    override fun initLayout() {
        setContentView(R.layout.activity_send_act)
    }

    override fun initView() {
        super.initView()
        setTitleText("发布活动")
        tv_act_type.text = "活动类别：${ActTypeAdapter.TYPES[titleType]}"
    }

    override fun initListener() {
        // This runs after the parent's setup, so the click listener set on tv_Right below replaces
        // the one that would post a type 2 dynamic.
        super.initListener()
        tv_Right.setOnClickListener {
            val time = findViewById<RadioButton>(rg_time_type.checkedRadioButtonId).text.toString()
            // With no place picked, lat and lon are null here, and the parent's getOrPut treats a
            // null value as absent, so the device's own coordinates are sent instead.
            publish(hashMapOf("type" to 1, "titleType" to titleType, "titleTypeStr" to ActTypeAdapter.TYPES[titleType],
                "planTime" to planTime, "timeType" to time, "address" to place?.title.orEmpty(),
                "lat" to place?.latLonPoint?.latitude, "lon" to place?.latLonPoint?.longitude))
        }
        tv_plan_time.setOnClickListener { pickDay() }
        tv_address.setOnClickListener {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(Intent(this, SelectSiteActiviity::class.java).putExtra("cityName", MyApplication.cityName), 1)
        }
    }

    private fun pickDay() {
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                planTime = date.time
                tv_plan_time.text = DateFormatter.format("yyyy-MM-dd", planTime)
            }
        }).setTitleText("活动日期").setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
            .setRangeDate(Calendar.getInstance(), null).build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result without data leaves place null and clears the address text.
            place = data?.getParcelableExtra("poi")
            tv_address.text = place?.title
        }
    }
}
