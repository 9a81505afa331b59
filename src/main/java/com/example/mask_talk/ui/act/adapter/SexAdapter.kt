package com.example.mask_talk.ui.act.adapter

/**
 * The feed's sex filter: its position + 1 is the filter (1 all, 2 men, 3 women).
 */
class SexAdapter : TextAdapter<String>() {
    init {
        data.addAll(listOf("不限", "男", "女"))
    }

    override fun textOf(bean: String) = bean
}
