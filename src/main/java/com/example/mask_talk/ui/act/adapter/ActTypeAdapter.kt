package com.example.mask_talk.ui.act.adapter

/**
 * The activity kinds to filter by: 全部 (0), then each kind, whose position is its id; several may
 * be selected (selectedTypes, 全部 at first).
 */
class ActTypeAdapter : TextAdapter<String>() {
    val selectedTypes = mutableListOf(0)

    init {
        data.addAll(TYPES)
    }

    override fun textOf(bean: String) = bean

    override fun isSelected(position: Int, bean: String) = selectedTypes.contains(position)

    companion object {
        /** The kinds by id; 0 is all of them. */
        @JvmField
        val TYPES = listOf("全部", "吃饭", "看电影", "运动", "旅行", "唱歌", "逛街", "其他")
    }
}
