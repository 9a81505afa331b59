package com.example.mask_talk.ui.act.adapter

/**
 * The feed's kind filter: its position + 1 is the filter (1 all, 2 dynamics, 3 activities).
 */
class TypeAdapter : TextAdapter<String>() {
    init {
        data.addAll(listOf("不限", "动态", "活动"))
    }

    override fun textOf(bean: String) = bean
}
