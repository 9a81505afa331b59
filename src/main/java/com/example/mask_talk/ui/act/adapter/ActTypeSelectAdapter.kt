package com.example.mask_talk.ui.act.adapter

/**
 * The activity kinds to publish: the kind at position p has the id p + 1.
 */
class ActTypeSelectAdapter : TextAdapter<String>() {
    init {
        data.addAll(ActTypeAdapter.TYPES.drop(1))
    }

    override fun textOf(bean: String) = bean

    override fun isSelected(position: Int, bean: String) = false
}
