package com.example.mask_talk.utils.user

import android.content.Context
import android.content.SharedPreferences
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.bean.UserInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The signed-in user and the app's small settings, kept in SharedPreferences: the user as JSON
 * under "user", other values as plain strings.
 */
object UserManager {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        if (!::prefs.isInitialized) {
            prefs = context.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        }
    }

    /** The signed-in user; an empty one (id null) when nobody is signed in. */
    fun getUserInfo(): UserInfoBean =
        prefs.getString("user", null)?.let { Gson().fromJson(it, UserInfoBean::class.java) } ?: UserInfoBean()

    fun saveUserInfo(user: UserInfoBean) {
        prefs.edit().putString("user", Gson().toJson(user)).apply()
    }

    fun put(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /** The region list (provinces with their cities) that the start screen keeps as JSON under "site_list". */
    fun getRegions(): MutableList<SiteBean.Province> =
        Gson().fromJson<MutableList<SiteBean.Province>>(prefs.getString("site_list", null),
            object : TypeToken<MutableList<SiteBean.Province>>() {}.type) ?: mutableListOf()
}
