package com.example.mask_talk.utils.user

import android.content.Context
import android.content.SharedPreferences
import app.helper.CommonUtils
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.bean.UserInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The signed-in user, the users seen, and the app's small settings, kept in SharedPreferences: the
 * signed-in user as JSON under "user", each user seen under "user_<id>", other values as plain
 * strings.
 */
object UserManager {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    /** The signed-in user; an empty one (id -1) when nobody is signed in. */
    fun getUserInfo(): UserInfoBean = readUser("user")

    /** A user seen (e.g. a chat partner), as last saved; an empty one when never seen. */
    fun getUserInfo(id: String): UserInfoBean = readUser("user_$id")

    private fun readUser(key: String): UserInfoBean =
        prefs.getString(key, null)?.let { Gson().fromJson(it, UserInfoBean::class.java) } ?: UserInfoBean()

    /** Keeps a user; it is the signed-in user when it has that user's id, or nobody is signed in. */
    fun saveUserInfo(user: UserInfoBean) {
        val json = Gson().toJson(user)
        val edit = prefs.edit().putString("user_${user.id}", json)
        val current = getUserInfo().id
        if (current == -1 || current == user.id) edit.putString("user", json)
        edit.apply()
    }

    /** Signs the user out: the signed-in user and the login token are forgotten. */
    fun logout() {
        prefs.edit().remove("user").remove("token").apply()
    }

    fun put(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /** The region list (provinces with their cities) that the start screen keeps as JSON under "site_list". */
    fun getRegions(): MutableList<SiteBean.Province> =
        Gson().fromJson<MutableList<SiteBean.Province>>(prefs.getString("site_list", null),
            object : TypeToken<MutableList<SiteBean.Province>>() {}.type) ?: mutableListOf()

    /** The region city the device was located in (MyApplication's city and province), else one named 定位城市. */
    fun getLocationCity(): SiteBean.CityBean =
        CommonUtils.findCity(MyApplication.cityName, MyApplication.address) ?: SiteBean.CityBean("定位城市")
}
