/*
 * Binds each feed post into a list row, covering the author, the image grid, praise, comment and
 * join controls, and a per-row options dialog. Joining runs as a chain: joinActivity checks the
 * post and the user, then requestCameraPick asks for camera permission and offers album
 * (pickImages) or camera (pickImage). resolveFilePath turns each chosen Uri into a file path, and
 * uploadImage compresses the file with compressImage on a worker thread, uploads it and sends it
 * with commentAndJoin type 3. The fields act and joinCountView are set during binding and on the
 * join click, and are read by joinActivity and uploadImage, so one of those must have run first.
 * uploadCount counts files still pending and dismisses the loading dialog when it reaches zero.
 */
package app.feed.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.common.base.util.ScreenUtils
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder
import app.recharge.ui.WeChatPresenter
import app.helper.CommonDialogs
import app.helper.CommonUtils
import app.util.BitmapUtil
import com.example.mask_talk.utils.DateFormatter
import app.util.ImageSaver
import com.app.client.util.TextStyler
import com.app.client.util.ViewAdjuster
import com.example.mask_talk.utils.image.ImageLoader
import com.example.mask_talk.utils.user.UserManager
import com.example.mask_talk.R
import com.example.mask_talk.bean.ActBean
import com.example.mask_talk.ui.act.ImageUpLookActivity
import com.example.mask_talk.ui.mine.activity.MineMainActivity
import com.example.mask_talk.ui.mine.activity.ReportActivity
import com.example.mask_talk.ui.pub.CertifacationCenterActivity
import common.lib.core.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import kotlinx.android.synthetic.main.pop_act_comment.view.*
import org.jetbrains.anko.startActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Every row uses the same layout whatever its viewType. Each listener set in convert captures the
 * bean bound at that moment, so it works on its own row even after act has moved on.
 */
class ActAdapter : BaseAdapter<ActBean>() {
    /**
     * The post the join flow acts on. joinActivity and uploadImage read it with !!, so it must be
     * set by convert or the join click before either runs.
     */
    var act: ActBean? = null
    /**
     * Files from the current pick not yet finished. Example: 3 photos picked with one unresolved
     * path gives 3, then 2 at once, then 1 and 0 as the two uploads end, and the second one to end
     * dismisses the loading dialog.
     */
    var uploadCount = 0
    /**
     * Assigned only in joinActivity's unverified branch; the confirm callback runs after
     * assignment, which is why lateinit works here.
     */
    lateinit var rightHintDialog: Dialog
    lateinit var addDialog: Dialog
    /**
     * The album/camera chooser built after camera permission is granted; its buttons dismiss it
     * through !!, relying on the assignment in requestCameraPick.
     */
    var actionDialog: Dialog? = null
    /**
     * Reads the DATA column of the first row for the Uri; a null context, a null cursor or an
     * empty result all leave the answer null. resolveFilePath uses it only below API 11.
     */
    fun queryDataPath(context: Context?, uri: Uri?): String? {
        var res: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = context?.contentResolver?.query(uri, proj, null, null, null)
        // On a null cursor the safe call yields null rather than true, so res stays null and only
        // close is attempted.
        if (cursor?.moveToFirst() == true) {
            val columnIndex: Int = cursor.getColumnIndex(proj[0])
            res = cursor.getString(columnIndex)
        }
        cursor?.close()
        return res
    }

    /**
     * Takes a single photo named by the current millisecond time and uploads only the first
     * returned item, and only when its path resolves.
     */
    private fun pickImage() {
        ImagePicker.takePhoto(context as Activity, System.currentTimeMillis().toString(), true) { imageItems ->
            run {
                // One file is pending, so the loading dialog closes as soon as this single upload
                // ends.
                uploadCount = 1
                var path = resolveFilePath(context as Activity, imageItems[0].uri)
                var uri = imageItems[0].uri
                if (path != null) {
                    uploadImage(path!!, 2, uri)
                }
            }
        }
    }

    /**
     * The join label that uploadImage's callback rewrites; convert points it at each bound row and
     * the join click replaces it with the tapped view.
     */
    var joinCountView: TextView? = null
    /**
     * Checks run in order: own post returns silently, isJoin 2 warns of a repeat join, authType 1
     * offers the certification screen, and anything else offers a photo to send.
     */
    private fun joinActivity() {
        if (act!!.userId == UserManager.getUserInfo().id) {
            return
        } else if (act!!.isJoin == 2) {
            ToastUtils.with(context).show("已经参加，请不要重复参加!")
        } else if (UserManager.getUserInfo().authType == 1) {
            rightHintDialog = CommonDialogs.showConfirmDialog(
                true, context,
                "您未通过真人认证，请认证后再发布"
            ) {
                context.startActivity<CertifacationCenterActivity>()
                rightHintDialog.dismiss()
            }

        } else {
            addDialog = CommonDialogs.showConfirmDialog(
                context,
                "想参加TA的活动？发送一张你的照片给对方看看吧！",
                "选择照片"
            ) {
                // Count 1 caps the album pick at one file; isPictureOnly false makes pickImages
                // leave out GIF, AVI and MP4.
                requestCameraPick(1, false, "参加活动")
                addDialog.dismiss()
            }
        }
    }

    /**
     * loadInBackground runs the query on the calling thread here and returns the first row's DATA
     * value or null; a null context or uri throws at the !!. Used for API 11 to 18.
     */
    fun queryMediaDataPath(context: Context?, uri: Uri?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(context!!, uri!!, proj, null, null, null)
        val cursor = loader.loadInBackground()
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(proj[0])
            val result = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null

            cursor.close()
            return result
        }
        return null
    }

    /**
     * Does nothing unless the post belongs to someone else and isComment is not 2. After that, an
     * earlier comment (commented 2) gives a toast, an unverified user (authType 1) gets the
     * certification prompt, and otherwise a bottom input dialog opens.
     */
    fun showCommentDialog(mAct: ActBean, mContext: Context, tv_comment: TextView) {
        // Local lateinit because the confirm callback must dismiss the dialog that the same call
        // returns.
        lateinit var certifyDialog: Dialog
        if (mAct.userId != UserManager.getUserInfo().id && mAct.isComment != 2) {
            if (mAct.commented == 2) {
                ToastUtils.with(mContext).show("不要重复评论")
                return
            } else if (UserManager.getUserInfo().authType == 1) {
                certifyDialog = CommonDialogs.showConfirmDialog(
                    true, mContext,
                    "您未通过真人认证，请认证后再发布"
                ) {
                    mContext.startActivity<CertifacationCenterActivity>()
                    certifyDialog.dismiss()

                }

            } else {
                val dialog = Dialog(mContext, R.style.bottom_dialog_style)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.pop_act_comment, null)
                // The filter returns the input with newlines removed, so typed or pasted line
                // breaks never reach the field and a comment stays on one line.
                view.et_comment_content.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                    source.toString().replace("\n", "")

                })


                ViewAdjuster(view)
                dialog.setContentView(view)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)
                dialog.show()
                //设置宽度
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = ScreenUtils.getScreenWidth(mContext)
                //设置焦点
                val commentView: EditText = view.findViewById(R.id.et_comment_content)
                commentView.isFocusable = true
                commentView.isFocusableInTouchMode = true
                commentView.requestFocus()
                view.button_dialog_comment.setOnClickListener {

                    // isEmpty checks only for zero length, so text made only of spaces still
                    // passes.
                    if (TextUtils.isEmpty(view.et_comment_content.text)) {

                        ToastUtils.with(mContext).show("请输入评论内容")

                    } else {
                        // The dialog closes before the request is sent; the dismiss in the
                        // callback then finds it already closed.
                        dialog.dismiss()

                        // Type 2 marks a comment. On success the count label shows the new
                        // commentNum, and commented = 2 sends the next attempt to the
                        // repeat-comment toast.
                        mAct.commentAndJoin(
                            mContext,
                            view.et_comment_content.text.toString(),
                            2
                        ) {
                            tv_comment.text = mAct.commentNum.toString()
                            mAct.commented = 2
                            dialog.dismiss()
                        }
                    }

                }
                view.view_close_comment.setOnClickListener {
                    dialog.dismiss()
                }

            }
        }

    }

    /**
     * For the poster's own rows the menu offers a comment toggle, delete, and end (end only for
     * type 1), and an ended post (isOver 2) hides the toggle and end rows. Other users' rows show
     * only a report entry.
     */
    fun showItemRightDialog(act: ActBean) {
        var dialog = CommonDialogs.createDialog(context, R.layout.dialog_act_more)
        val window = dialog.window
        val v = window!!.decorView
        if (UserManager.getUserInfo().id == act.userId) {
            if (act.type == 1) {
                v.findViewById<TextView>(R.id.tv_item_right_none).text =
                    if (act.isComment != 2) "禁止评论" else "开放评论"
                v.findViewById<TextView>(R.id.tv_item_right_detele).text = "删除该活动"
            } else {
                v.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                v.findViewById<TextView>(R.id.tv_item_right_none).text =
                    if (act.isComment != 2) "禁止评论" else "开放评论"
                v.findViewById<TextView>(R.id.tv_item_right_detele).text = "删除该动态"


            }
            if (act.isOver == 2) {
                v.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
                v.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
            }
            v.findViewById<TextView>(R.id.tv_item_right_none).setOnClickListener {
                // Op 1 closes comments while they are open (isComment not 2); op 2 reopens them.
                // The row is redrawn after the call succeeds.
                act.moreOpt(
                    if (act.isComment != 2) 1 else 2,
                    context as Activity
                ) {

                    refresh()

                    dialog.dismiss()
                }
            }
            v.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                // Op 3 deletes the post; the bean is removed from data before refresh so its row
                // disappears.
                act.moreOpt(3, context as Activity) {
                    Toast.makeText(context, "已删除", Toast.LENGTH_SHORT)
                        .show()
                    this.data.remove(act)
                    dialog.dismiss()
                    refresh()
                }

            }
            v.findViewById<TextView>(R.id.tv_item_right_over).setOnClickListener {
                // Op 4 ends the post; isOver is set locally so convert shows the ended label on
                // refresh without reloading.
                act.moreOpt(4, context as Activity) {
                    act.isOver = 2
                    Toast.makeText(context, "已结束", Toast.LENGTH_SHORT)
                        .show()
                    dialog.dismiss()
                    refresh()
                }
            }

        } else {
            v.findViewById<TextView>(R.id.tv_item_right_none).text = "举报"
            v.findViewById<TextView>(R.id.tv_item_right_detele).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
            // Dialog.findViewById searches the same window decor view as v, so this reaches the
            // same TextView.
            dialog.findViewById<TextView>(R.id.tv_item_right_none)
                .setTextColor(context.resources.getColor(R.color.black))
            dialog.findViewById<TextView>(R.id.tv_item_right_none).setOnClickListener {
                dialog.dismiss()
                // The report screen receives the post id as a string and type 2.
                context.startActivity<ReportActivity>(
                    "id" to act.id.toString(),
                    "type" to 2
                )
            }
        }
        v.findViewById<TextView>(R.id.tv_item_right_close).setOnClickListener {
            dialog.dismiss()
        }
        v.findViewById<View>(R.id.view_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * A count of zero or less returns before any prompt. The permission result is consumed in
     * subscribe and the returned subscription is not kept. A denial shows a toast, and a grant
     * builds the chooser.
     */
    @SuppressLint("CheckResult")
    fun requestCameraPick(count: Int, isPictureOnly: Boolean, title: String) {
        if (count <= 0) {
            return
        }

        //打开相机
        RxPermissions(context as Activity).request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    //打开相册或相机
                    actionDialog = CommonDialogs.createDialog(
                        context as Activity,
                        R.layout.dialog_camera_select
                    )
                    // Every later lookup uses safe calls, so a view missing from the layout only
                    // skips its label or listener.
                    val dialogView: View? = actionDialog?.let { CommonDialogs.getDialogView(it) }
                    // An empty title falls back to the default choose-photo label.
                    if (title.isEmpty()) {
                        dialogView?.findViewById<Button>(R.id.btn_title)?.text = "选择照片"
                    } else {
                        dialogView?.findViewById<Button>(R.id.btn_title)?.text = title
                    }
                    dialogView?.findViewById<Button>(R.id.button_cancel)
                        ?.setOnClickListener { actionDialog!!.dismiss() }
                    dialogView?.findViewById<Button>(R.id.btn_album)?.setOnClickListener {
                        pickImages(count, isPictureOnly)
                        actionDialog!!.dismiss()
                    }
                    dialogView?.findViewById<Button>(R.id.btn_phone)?.setOnClickListener {
                        pickImage()
                        actionDialog!!.dismiss()
                    }
                } else {
                    //权限不可用
                    ToastUtils.with(context).show("请在应用权限页面开启相机权限")
                }

            }
    }

    /**
     * A false isPictureOnly leaves GIF, AVI and MP4 out of the picker; true allows every MIME
     * type. The selection is capped at mCount and shown in 4 columns.
     */
    fun pickImages(mCount: Int, isPictureOnly: Boolean) {
        val imagePicker = ImagePicker.withMulti(WeChatPresenter()) //指定presenter
        if (!isPictureOnly) {
            imagePicker.filterMimeTypes(MimeType.GIF)
            imagePicker.filterMimeTypes(MimeType.AVI)
            imagePicker.filterMimeTypes(MimeType.MP4)
        } else {
            imagePicker.mimeTypes(MimeType.ofAll())
        }
        imagePicker.setMaxCount(mCount)
        imagePicker.setColumnCount(4)
        imagePicker.h(false)
        imagePicker.c(false)
        imagePicker.d(false)
        imagePicker.g(false)
        imagePicker.e(false)
        imagePicker.f(true)
        imagePicker.b(false)
        imagePicker.a(false)
        imagePicker.c(0)
        imagePicker.a(30000L)
        imagePicker.b(100L)
        // Each picked item is resolved to a path and uploaded, with type 1 marking album picks.
        imagePicker.pick(context as Activity) { imageItems ->
            run {
                // This is set before any upload starts, so the loading dialog stays up until all
                // of these files have been handled. A file whose path resolves to null is counted
                // down at once.
                uploadCount = imageItems.size
                for (imageItem in imageItems) {
                    var path = resolveFilePath(context as Activity, imageItem.uri)
                    if (path != null)
                        uploadImage(
                            path, 1, imageItem.uri
                        )
                    else synchronized(this@ActAdapter) { uploadCount-- }

                }
            }
        }
    }

    /**
     * Picks a lookup by API level: below 11 uses queryDataPath, 11 to 18 uses queryMediaDataPath,
     * and 19 or higher uses getRealPath. For example, a device on API 29 goes to getRealPath.
     */
    fun resolveFilePath(context: Context, uri: Uri): String? {
        var realPath: String? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            realPath = queryDataPath(context, uri)

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            realPath = queryMediaDataPath(context, uri)
        } else {
            realPath = getRealPath(context, uri)
        }
        return realPath
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun getRealPath(context: Context, fileUri: Uri): String? {
        var realPath: String? = null
        if (DocumentsContract.isDocumentUri(context, fileUri)) {
            if (CommonUtils.isExternalStorageUri(fileUri)) { // ExternalStorageProvider
                val docId = DocumentsContract.getDocumentId(fileUri)
                // A document id such as "primary:DCIM/a.jpg" splits into the volume and a relative
                // path, which becomes the external storage directory + "/DCIM/a.jpg". Volumes
                // other than primary give null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    realPath =
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (CommonUtils.isDownloadsUri(fileUri)) { // DownloadsProvider
                val id = DocumentsContract.getDocumentId(fileUri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLongOrNull() ?: return null
                )
                realPath = queryDataColumn(context, contentUri, null, null)
            } else if (CommonUtils.isMediaDocumentUri(fileUri)) {
                val docId = DocumentsContract.getDocumentId(fileUri)
                // An id like "image:42" picks the images table and queries the row with _id 42;
                // unknown types fall back to the external files table.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else {
                    contentUri = MediaStore.Files.getContentUri("external")
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                realPath = queryDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if (fileUri.scheme.equals(
                ContentResolver.SCHEME_CONTENT,
                ignoreCase = true
            )
        ) { // MediaStore (and general)
            realPath = queryDataColumn(context, fileUri, null, null)
        } else if (fileUri.scheme.equals(
                ContentResolver.SCHEME_FILE,
                ignoreCase = true
            )
        ) { // File
            realPath = fileUri.path
        }
        return realPath
    }

    /**
     * Turns the EXIF orientation into 90, 180 or 270 degrees. Normal or mirrored orientations, a
     * missing tag, or any read error (printed) give 0.
     */
    fun getExifRotation(path: String): Int {
        var result = 0
        try {
            val file = File(path)
            val ef = ExifInterface(file.absolutePath)
            val orientation = ef.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> result = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> result = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> result = 270
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then works on a background thread. Files
     * named with an image extension are rotated and recompressed before upload, while other files
     * go up as they are. The result is posted back to the main thread.
     */
    fun uploadImage(filePath: String, type: Int, uri: Uri) {
        CommonUtils.showLoading(context, "加载中...", false)

        // The tapped post and its join label are kept now, whatever rows bind during the upload.
        val joinAct = act!!
        val countView = joinCountView
        Thread(Runnable {
            var mPath = filePath
            if (filePath.endsWith("gif") || filePath.endsWith("png")
                || filePath.endsWith("jpg") || filePath.endsWith("jpeg")|| filePath.endsWith("webp")
                ||filePath.endsWith("bmp")
            ) {
                val rotation = getExifRotation(filePath)
                mPath = compressImage(filePath, rotation)

            }
            // upload runs on this worker thread, so it may block without freezing the list.
            val imageSaver = ImageSaver(context as Activity)

            val picturePath = imageSaver.upload(mPath, context)
            // The decrement is locked on the adapter because several upload threads and pickImages
            // can change the count at once.
            synchronized(this@ActAdapter) { uploadCount-- }
            Handler(context.mainLooper).post {
                // Read on the main thread after this file's decrement; only the last file to
                // finish sees zero and closes the dialog.
                if (uploadCount <= 0) {
                    CommonUtils.dismissLoading()
                }
                // Each uploaded file sends its own request with type 3; a failed upload sends none.
                // Several photos mean several requests and several toasts. A result of 2 refreshes
                // the comment count, and 3 refreshes the join label.
                if (picturePath != null) joinAct.commentAndJoin(context as Activity, picturePath, 3) {
                    when (it) {
                        2 -> {
                            countView!!.text = joinAct.commentNum.toString()
                        }
                        3 -> {
                            countView!!.text = "想参加(${joinAct.joinNum})"
                        }
                    }


                    ToastUtils.with(context).show("照片已经发送给对方，请等待对方联系您！您也可以主动私聊TA哦！")
                }
            }
        }).start()

    }

    /**
     * Copies the source into the app's external Pictures folder under a millisecond name with the
     * same extension, decodes and rotates the copy, then writes a JPEG of at most about 1 MiB
     * through BitmapUtil. The return value is the path of the new file.
     */
    fun compressImage(srcPath: String?, rotation: Int): String {
        var desPath = ""
        if (srcPath == null) return ""
        // Only a name ending in one of these extensions gets a destination path; the toast is
        // shown for every other name.
        if (srcPath.endsWith("png")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".png"
        } else if (srcPath.endsWith("jpg")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".jpg"
        } else if (srcPath.endsWith("jpeg")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".jpeg"
        } else if (srcPath.endsWith("bmp")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".bmp"
        }else if (srcPath.endsWith(".webp")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".webp"
        }
        else if (srcPath.endsWith(".gif")) {
            desPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".gif"
        }

        else {
            ToastUtils.with(context).show("不支持的文件类型")
        }
        // The decoding below works on the copy, so the picked file itself is never rewritten.
        copyFile(srcPath, desPath)
        // desPath must hold an image BitmapFactory can decode. When the copy is missing or
        // unreadable, decodeFile returns null and so nothing ("") is compressed. The image is
        // turned upright by its EXIF rotation.
        val bitmap = ImageSaver.rotateBitmap(BitmapFactory.decodeFile(desPath) ?: return "", rotation)
        val baos = ByteArrayOutputStream()
        // Qualities tried in turn are 100, 100 again, then 90 down to 10; the loop stops once
        // options reaches 0, so the last try is 10 even if the result is still over the limit.
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        //保证压缩后的图片大小不大于1兆
        while (baos.toByteArray().size / 1024f / 1024f > 1) {
            baos.reset() //清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos) //这里压缩options%，把压缩后的数据存放到baos中
            //加大压缩力度
            options -= 10
            if (options <= 0) {
                break
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray()) //将压缩后的数据baos存放到ByteArrayInputStream中
        // The JPEG bytes are decoded back into a bitmap so the saved file holds the compressed
        // image data.
        val bit = BitmapFactory.decodeStream(isBm, null, null)
        val mPictureFile = BitmapUtil.bitmap2File(context, bit, System.currentTimeMillis().toString())
        return mPictureFile

    }

    //复制单个文件
    private fun copyFile(srcPath: String, desPath: String) {
        // Copies only when the source exists. Errors are printed and not thrown, so compressImage
        // carries on and its decode step decides the result.
        try {
            val src = File(srcPath)
            if (src.exists()) {
                var `in`: InputStream? = null
                var out: OutputStream? = null
                try {
                    `in` = FileInputStream(srcPath)
                    out = FileOutputStream(desPath)
                    // The copy reads the source in 1444-byte chunks and writes each one straight
                    // to the destination.
                    val buf = ByteArray(1444)
                    var len = 0
                    var count = 0
                    while (`in`.read(buf).also { len = it } != -1) {
                        count += len
                        // Prints the running total; a 3000-byte file prints 1444, 2888 and then
                        // 3000.
                        println(count)
                        out.write(buf, 0, len)
                    }
                } finally {
                    `in`!!.close()
                    out?.close()
                }
            }


        } catch (e: Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()
        }
    }

    /**
     * Returns the DATA value of the first matching row, with an optional selection. No cursor, no
     * rows, a missing column (getColumnIndexOrThrow) or any exception give null, and the cursor is
     * closed in finally in every case.
     */
    fun queryDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)

        return try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                cursor.getString(column_index)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            cursor?.close()
        }
    }

    /**
     * Runs for each row shown. A null holder is skipped, and a null bean throws at the first !!
     * below.
     */
    override fun convert(holder: BaseViewHolder?, view: View?, bean: ActBean?) {
        if (holder == null) return
        // After a full bind pass, act holds the last bound row. For this reason the join click
        // reassigns it before joinActivity and uploadImage read it; an upload keeps the one it
        // started with.
        act = bean
        // The image grid gets a fresh 3-column layout on each bind, with nested scrolling off so
        // it moves with the outer list.
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager =
            GridLayoutManager(context, 3)
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).setHasFixedSize(true)
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).isNestedScrollingEnabled =
            false
        Log.i("DISTANCE", bean!!.distance.toString())
        holder.itemView.findViewById<TextView>(R.id.tv_distance).text =
            CommonUtils.formatDistance(bean?.distance)
        holder.itemView.findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            MineMainActivity.companion.open(bean!!.userId, bean.sex, context)
        }
        // Only type 1 posts show the plan time, location, category and join count; other types
        // hide all four.
        holder.itemView.findViewById<TextView>(R.id.tv_time_plan).visibility =
            if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_location).visibility =
            if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_type_title).visibility =
            if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_want_in_count).visibility =
            if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean?.nickname
        ImageLoader.load(
            context, bean?.avatar,
            holder.itemView.findViewById(R.id.iv_head),
            4
        )
        holder.itemView.findViewById<TextView>(R.id.iv_content).text = bean?.introduce
        // The style covers the first 5 characters, which are the label prefix up to its full-width
        // colon.
        holder.itemView.findViewById<TextView>(R.id.tv_type_title).text =
            TextStyler("活动类别：${bean.titleTypeStr}")
                .apply { applyStyle(0, 5, true) }.build()
        holder.itemView.findViewById<TextView>(R.id.tv_time_plan).text =
            TextStyler(
                "预计时间：${
                    DateFormatter.format(
                        "yyyy-MM-dd",
                        bean.planTime
                    )
                } ${bean.timeType}"
            )
                .apply { applyStyle(0, 5, true) }.build()
        holder.itemView.findViewById<TextView>(R.id.tv_location).text =
            TextStyler("地点：${bean.address}")
                .apply { applyStyle(0, 2, true) }.build()

        // A sex 1 author can show the VIP badge and never the label badge; other authors show the
        // label badge when isGoddess is 2. Both show the people badge when authType is 2.
        if (bean.sex == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_label).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_vip).visibility =
                if (bean.isVip == 2) View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_people).visibility =
                if (bean.authType == 2) View.VISIBLE else View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
            //goddess
            holder.itemView.findViewById<TextView>(R.id.tv_label).visibility =
                if (bean.isGoddess == 2) View.VISIBLE else View.GONE
            //人
            holder.itemView.findViewById<TextView>(R.id.tv_people).visibility =
                if (bean.authType == 2) View.VISIBLE else View.GONE
        }


        // A new ImageAdapter is built on each bind. The comma list drops empty entries, so
        // "a.jpg,,b.jpg," shows 2 images, and the grid is hidden when none remain.
        val imageAdapter = ImageAdapter()
        imageAdapter.data.clear()
        bean.imageUrlStr?.split(",")
            ?.let { imageAdapter.data.addAll(it.filter { str -> !TextUtils.isEmpty(str) }) }
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imageAdapter
        imageAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                ImageUpLookActivity.open(context, bean.imageUrlStr, position, false)

            }

        })
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).visibility =
            if (imageAdapter.data.size > 0) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_praised_count).text =
            bean.praiseNum.toString()
        // isPraise 2 shows the filled praise icon; any other value shows the empty one.
        if (bean.isPraise == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(
                null,
                context.resources.getDrawable(R.mipmap.praise_true),
                null,
                null
            )

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(
                null,
                context.resources.getDrawable(R.mipmap.praise_false),
                null,
                null
            )

        }
        // Only isComment 1 shows the count and opens the comment dialog; any other value shows the
        // closed label, and this branch sets no click listener.
        if (bean.isComment == 1) {

            holder.itemView.findViewById<TextView>(R.id.tv_comment_count).text =
                bean.commentNum.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_comment_count).setCompoundDrawablesWithIntrinsicBounds(
                null,
                context.resources.getDrawable(R.mipmap.pinglun),
                null,
                null
            )
            holder.itemView.findViewById<TextView>(R.id.tv_comment_count).setOnClickListener {
                showCommentDialog(
                    bean,
                    context,
                    holder.itemView.findViewById<TextView>(R.id.tv_comment_count)
                )
            }

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_comment_count).text = "评论关闭"
            holder.itemView.findViewById<TextView>(R.id.tv_comment_count)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    context.resources.getDrawable(R.mipmap.pinglun_close),
                    null,
                    null
                )

        }
        // An ended post (isOver 2) shows the ended label in place of the join count.
        holder.itemView.findViewById<TextView>(R.id.tv_want_in_count).text =
            if (bean.isOver == 2) "已结束" else "想参加(${bean.joinNum})"
        holder.itemView.findViewById<ImageView>(R.id.iv_gender)
            .setImageResource(if (bean.sex == 2) R.mipmap.mn else R.mipmap.ic_female)
        holder.itemView.findViewById<TextView>(R.id.tv_add_time).text =
            DateFormatter.format("yyyy-MM-dd HH:mm", bean.addTime)
        holder.itemView.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            showItemRightDialog(bean)
        }
        // The mine tag shows only on the current user's posts, and hideMine hides it everywhere.
        holder.itemView.findViewById<TextView>(R.id.tv_is_mine).visibility =
            if (bean.userId != UserManager.getUserInfo().id) View.GONE else View.VISIBLE
        if (hideMine) {
            holder.itemView.findViewById<TextView>(R.id.tv_is_mine).visibility = View.GONE
        }
        // Toggles praise on the server, then redraws so the count and icon follow the bean.
        holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setOnClickListener {
            bean.priseOrNot(context as Activity) {
                refresh()
            }

        }
        // This also points at the last bound row until a click replaces it with the tapped view.
        // The upload callback writes the new count through the one it started with.
        joinCountView = holder.itemView.findViewById(R.id.tv_want_in_count)
        holder.itemView.findViewById<TextView>(R.id.tv_want_in_count).setOnClickListener {
            // the clicked item, not the last bound one, is the one to join
            act = bean
            joinCountView = it as TextView
            joinActivity()
        }
    }

    /**
     * Read on each bind, so a change shows only on rows bound after it.
     */
    private var hideMine: Boolean = false
    fun setHideMine(mine: Boolean) {
        hideMine = mine
    }

    /**
     * One layout serves every view type.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_activity_layout
    }

}
