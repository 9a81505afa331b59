package app.helper

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.example.mask_talk.R

/**
 * The app's dialogs.
 */
object CommonDialogs {
    /** Shows the text with an OK button, which runs okListener, and a cancel button that closes the dialog. */
    fun showConfirmDialog(context: Context, content: String, okText: String, okListener: View.OnClickListener): Dialog =
        showConfirmDialog(context, content, okText, "取消", okListener, null)

    /** Shows the text with an OK and a cancel button; without a cancelListener cancel closes the dialog. */
    fun showConfirmDialog(
        context: Context, content: String, okText: String, cancelText: String,
        okListener: View.OnClickListener, cancelListener: View.OnClickListener?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.findViewById<TextView>(R.id.tv_content).text = content
        dialog.findViewById<TextView>(R.id.tv_ok).text = okText
        dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener(okListener)
        dialog.findViewById<TextView>(R.id.tv_cancel).text = cancelText
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(cancelListener ?: View.OnClickListener { dialog.dismiss() })
        dialog.show()
        return dialog
    }
}
