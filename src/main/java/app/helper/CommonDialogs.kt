package app.helper

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.selector.MultiSelectAdapter
import com.example.mask_talk.R
import com.example.mask_talk.bean.SiteBean
import com.example.mask_talk.utils.citypickerview.CityPickerView
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnOptionsSelectListener

/**
 * The app's dialogs.
 */
object CommonDialogs {
    /** Shows the text with 确定, which runs okListener and closes it, and 取消; cancelable lets it close from outside. */
    @JvmStatic
    fun showConfirmDialog(cancelable: Boolean, context: Context, content: String, okListener: View.OnClickListener): Dialog =
        showConfirmDialog(cancelable, context, content, "确定", "取消", okListener)

    /** As above, with the buttons' texts. */
    @JvmStatic
    fun showConfirmDialog(
        cancelable: Boolean, context: Context, content: String, okText: String, cancelText: String,
        okListener: View.OnClickListener
    ): Dialog {
        lateinit var dialog: Dialog
        dialog = showConfirmDialog(context, content, okText, cancelText, View.OnClickListener {
            okListener.onClick(it)
            dialog.dismiss()
        }, null)
        dialog.setCancelable(cancelable)
        return dialog
    }

    /** Shows the text alone, without buttons. */
    @JvmStatic
    fun showTipDialog(context: Context, content: String): Dialog {
        val dialog = createDialog(context, R.layout.dialog_confirm)
        dialog.findViewById<TextView>(R.id.tv_content_sex).text = content
        (dialog.findViewById<View>(R.id.tv_ok_sex).parent as View).visibility = View.GONE
        return dialog
    }

    /** Shows a dialog with that layout. */
    @JvmStatic
    fun createDialog(context: Context, layoutId: Int): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.show()
        return dialog
    }

    /** A popup of that layout over the screen's width and height, shown by the caller (showAsDropDown). */
    @JvmStatic
    fun createPopup(context: Context, layoutId: Int): PopupWindow = PopupWindow(
        LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, true
    )

    /** The view of a dialog made here. */
    @JvmStatic
    fun getDialogView(dialog: Dialog): View = dialog.window!!.decorView

    /** Lists the options to pick from with the adapter (its rules decide), under the title; 确定 runs okListener. */
    @JvmStatic
    fun showMultiSelectDialog(
        adapter: MultiSelectAdapter, title: String, context: Context, options: List<String>,
        okListener: View.OnClickListener
    ): Dialog {
        val dialog = createDialog(context, R.layout.dialog_multi_select)
        dialog.findViewById<TextView>(R.id.tv_title).text = title
        adapter.data.addAll(options)
        dialog.findViewById<RecyclerView>(R.id.rv_options).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener(okListener)
        return dialog
    }

    @JvmStatic
    fun getHobbyOptions(): List<String> = listOf("旅行", "美食", "电影", "音乐", "运动", "阅读", "摄影", "游戏", "宠物", "购物")

    @JvmStatic
    fun getPrincipleOptions(): List<String> = listOf("聊得来", "三观正", "有上进心", "成熟稳重", "幽默风趣", "颜值高")

    /** The province and city picker over the region list. */
    @JvmStatic
    fun showCityPicker(provinces: List<SiteBean.Province>, context: Context, listener: OnOptionsSelectListener) {
        CityPickerView().apply { init(context) }.show(provinces, listener)
    }

    /** Shows the text with an OK button, which runs okListener, and a cancel button that closes the dialog. */
    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(context: Context, content: String, okText: String = "确定", okListener: View.OnClickListener): Dialog =
        showConfirmDialog(context, content, okText, "取消", okListener, null)

    /** Shows the text with an OK and a cancel button; without a cancelListener cancel closes the dialog. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, content: String, okText: String, cancelText: String,
        okListener: View.OnClickListener, cancelListener: View.OnClickListener?
    ): Dialog {
        val dialog = createDialog(context, R.layout.dialog_confirm)
        dialog.findViewById<TextView>(R.id.tv_content_sex).text = content
        dialog.findViewById<TextView>(R.id.tv_ok_sex).text = okText
        dialog.findViewById<TextView>(R.id.tv_ok_sex).setOnClickListener(okListener)
        dialog.findViewById<TextView>(R.id.tv_cancel).text = cancelText
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(cancelListener ?: View.OnClickListener { dialog.dismiss() })
        return dialog
    }
}
