/*
 * Entry screen for a user search. It takes nowSex and isNearby from the intent, and nowSex picks
 * the hint: 1 asks for a man's nickname or job, anything else a woman's. The search text button
 * and the keyboard search key both do the same thing. A non-blank trimmed query starts
 * SearchActivity with nowSex, isNearby and the query as condition, then finishes this screen. A
 * blank query only shows a toast.
 */
package com.example.mask_talk.ui.main

import android.view.inputmethod.EditorInfo
import android.widget.Toast
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.utils.KeyboardHelper
import kotlinx.android.synthetic.main.activity_search_start.*
import org.jetbrains.anko.internals.AnkoInternals

class SearchStartActivity : BaseActivity() {
    /**
     * Both extras default to -1 when absent and are passed on to SearchActivity unchanged.
     */
    private val nowSex by lazy { intent.getIntExtra("nowSex", -1) }
    private val isNearby by lazy { intent.getIntExtra("isNearby", -1) }

    override fun initView() {
        showTitleBar(false)
        //设置输入框的提示文字
        et_search.hint = if (nowSex == 1) "请输入男士昵称/职业进行搜索" else "请输入女士昵称/职业进行搜索"
    }

    override fun initLayout() {
        setContentView(R.layout.activity_search_start)
    }

    override fun initListener() {
        iv_back.setOnClickListener { onBackPressed() }
        //搜索按钮
        tv_search.setOnClickListener {
            // Whitespace-only input fails this check and gets the toast instead of a search.
            if (et_search.text.toString().trim().length> 0) {
                AnkoInternals.internalStartActivity(
                    mContext,
                    SearchActivity::class.java,
                    arrayOf(
                        Pair("nowSex", nowSex),
                        Pair("isNearby",isNearby),
                        Pair("condition", et_search.text.toString().trim())
                    )
                )
                // Finishing removes this screen from the back stack, so back from the results
                // skips it.
                finish()
            } else {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            }
        }
//        点击键盘搜索
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden before the check, so it also closes when the toast for
                // empty input appears.
                KeyboardHelper.getInstance().hide(et_search)
                if (et_search.text.toString().trim().length > 0) {
                    AnkoInternals.internalStartActivity(
                        mContext,
                        SearchActivity::class.java,
                        arrayOf(
                            Pair("nowSex", nowSex),
                            Pair("isNearby", isNearby),
                            Pair("condition", et_search.text.toString().trim())
                        )
                    )
                    finish()
                } else {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                }
                // Returning true consumes the search action whether or not a search started.
                return@setOnEditorActionListener true
            }
            // Other editor actions are not consumed and keep their default handling.
            return@setOnEditorActionListener false
        }
    }
}
