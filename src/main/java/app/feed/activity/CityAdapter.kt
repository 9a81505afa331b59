package app.feed.activity

import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.ui.act.adapter.TextAdapter

/**
 * A province's cities to pick from; setSelectedPosition takes the id of the one to highlight.
 */
class CityAdapter : TextAdapter<SiteBean.CityBean>() {
    override fun textOf(bean: SiteBean.CityBean): String = bean.name

    override fun isSelected(position: Int, bean: SiteBean.CityBean) = bean.id == selectedPosition
}
