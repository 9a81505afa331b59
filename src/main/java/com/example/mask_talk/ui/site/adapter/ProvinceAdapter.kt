package com.example.mask_talk.ui.site.adapter

import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.ui.act.adapter.TextAdapter

/**
 * Provinces to pick from; the one with the selected id is highlighted.
 */
class ProvinceAdapter : TextAdapter<SiteBean.Province>() {
    fun setSelectedId(id: Int) = setSelectedPosition(id)

    override fun textOf(bean: SiteBean.Province): String = bean.name

    override fun isSelected(position: Int, bean: SiteBean.Province) = bean.id == selectedPosition
}
