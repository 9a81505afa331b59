package app.helper

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.example.mask_talk.R

/**
 * The app's dialogs. Each is shown as it is created; the caller keeps it to dismiss it.
 */
object CommonDialogs {

    /** A dialog showing the layout. */
    @JvmStatic
    fun createDialog(context: Context, layoutId: Int): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null))
        dialog.show()
        return dialog
    }

    /** The view of a dialog made by createDialog. */
    @JvmStatic
    fun getDialogView(dialog: Dialog): View = dialog.window!!.decorView

    /** The content with a cancel button and the OK button, which calls the listener. */
    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(context: Context, content: String, okText: String = "确定", listener: View.OnClickListener): Dialog {
        val dialog = createDialog(context, R.layout.dialog_confirm)
        val view = getDialogView(dialog)
        view.findViewById<TextView>(R.id.tv_content_sex).text = content
        view.findViewById<TextView>(R.id.tv_ok_sex).text = okText
        view.findViewById<TextView>(R.id.tv_ok_sex).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        return dialog
    }
}
