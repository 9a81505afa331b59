/*
 * Lets a screen pick images or videos from the album or the camera, turn each picked item into a
 * local file path, rotate and shrink image files, and pass the result to ImageSaver.upload on a
 * worker thread. Control runs from checkCameraPermission through CameraPermissionHandler and its
 * dialog buttons to pickImages or pickSingleImage. From there it goes into compressImageAsync,
 * whose ImageLoadTask does the file work and posts a ResultPoster back to the main looper.
 * Subclasses receive results through onPathReady and then onCompressed, with index 1 for album
 * picks and 2 for camera shots. The picker callbacks and the worker threads share pendingCount,
 * which decides when the loading indicator is dismissed, and dialog, which the button listeners
 * dismiss.
 */
package app.photo.pick

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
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
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.loader.content.CursorLoader
import app.recharge.ui.WeChatPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import io.reactivex.functions.Consumer
import app.helper.CommonDialogs
import app.util.BitmapUtil
import app.util.ImageSaver
import com.example.mask_talk.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import kotlin.jvm.internal.Ref
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Subclasses override onPathReady and onCompressed to use the results; both do nothing here and
 * are called only from ResultPoster on the main thread.
 */
@Suppress("DEPRECATION", "DEPRECATION")
open abstract class BaseActivity : com.example.mask_talk.base.BaseActivity() {
    /**
     * Holds the album-or-camera choice dialog built when the camera permission is granted; the
     * button listeners dismiss it with !!, which holds because they are attached only after a
     * non-null dialog is assigned.
     */
    var dialog: Dialog? = null

    /**
     * Set to the number of picked items before their tasks start. Each task lowers it by one on
     * its worker thread, and an item that starts no task lowers it at once, both under the
     * activity's lock. The loading dialog is dismissed once it is zero or below.
     */
    var pendingCount: Int = 0

    /**
     * Receives the value returned by ImageSaver.upload and the source index; runs right after
     * onPathReady for the same item and is skipped when that value is null.
     */
    open fun onCompressed(url: String, index: Int) {
    }
    /**
     * Also receives the local file that was passed to upload: the compressed copy for image
     * extensions, the original path for anything else, or "" when compression gave nothing.
     */
    open fun onPathReady(url: String, index: Int, path: String) {
    }

    /**
     * Reads the _data column of the first matching row. A null cursor or an empty result gives
     * null. Any exception, including the one from a null uri hitting !!, is printed and also gives
     * null, and the finally block closes the cursor on every path.
     */
    open fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            cursor?.close()
        }
    }

    /**
     * This check and the two authority checks below choose the branch in getPathFromDocument by
     * exact match on the URI authority for the downloads, external storage and media providers.
     */
    open fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    open fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }


    /**
     * Used only below API 11. Runs the query on the calling thread and returns the first row's
     * _data value, or null for a null cursor or empty result; unlike getDataColumn it does not
     * catch exceptions.
     */
    fun getPathFromResolver(context: Context, uri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, proj, null, null, null)
        val column_index: Int
        var path: String? = null
        if (cursor != null && cursor.moveToFirst()) {
            column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            path = cursor.getString(column_index)
        }
        cursor?.close()
        return path
    }

    /**
     * Used for API 11 to 18. loadInBackground is called directly, so the query runs synchronously
     * on the caller's thread.
     */
    fun getPathFromCursorLoader(context: Context, uri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursorLoader = CursorLoader(context, uri, proj, null, null, null)
        val cursor = cursorLoader.loadInBackground()
        var path: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndex(proj[0])
                path = cursor.getString(column_index)
            }
            cursor.close()
        }
        return path
    }

    /**
     * Turns a document, content or file URI into a filesystem path. Document URIs from any other
     * authority, and URIs with any other scheme, give null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun getPathFromDocument(context: Context, uri: Uri): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // Document ids here have the form "volume:relative/path"; for "primary:DCIM/a.jpg"
                // the result is the external storage directory plus "/DCIM/a.jpg", while any other
                // volume gives null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                    // handle non-primary volumes
                }
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // A numeric downloads document id is appended to the public downloads URI; any
                // other id (such as "msf:12" or "raw:/...") gives null.
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                // For an id such as "image:42" the Images table is queried with _id = "42"; types
                // other than image, video and audio fall back to the generic external Files table.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> contentUri = MediaStore.Files.getContentUri("external")
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            // MediaStore (and general)
            return getDataColumn(context, uri, null, null)
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            // A file URI already carries the path, so no query is needed.
            return uri.path
        }
        return null
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the three plain rotations are
     * recognised, so flipped or transposed orientations give 0. A null or unreadable path is
     * caught and also gives 0.
     */
    open fun readExifRotation(path: String?): Int {
        var rotation = 0
        try {
            val file = File(path)
            val exif = ExifInterface(file.absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            rotation = if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                90
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                180
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                270
            } else {
                0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rotation
    }

    open fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * In video mode every MIME type is allowed; otherwise GIF, AVI and MP4 are filtered out. At
     * most maxSelectable items can be chosen in a four-column grid, and the callback below starts
     * one compression task per usable item.
     */
    fun pickImages(maxSelectable: Int, isVideo: Boolean) {
        val picker = ImagePicker.withMulti(WeChatPresenter())
        if (isVideo) {
            picker.mimeTypes(MimeType.ofAll())

        }
        else
        {
            picker.filterMimeTypes(MimeType.GIF)
            picker.filterMimeTypes(MimeType.AVI)
            picker.filterMimeTypes(MimeType.MP4)
        }

        // 多选选择器配置
        picker.setMaxCount(maxSelectable).setColumnCount(4)
                .h(false).c(false).d(false).g(false).e(false).f(true).b(false).a(false).c(0)
                .a(30 * 1000L)
                .b(100L)
                .pick(this, object : OnImagePickCompleteListener {
                    override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                        pendingCount = items.size
                        // Items with a non-zero EXIF rotation are decoded, rotated, written as a
                        // new JPEG and compressed from that copy. Others are compressed from their
                        // resolved path. A null path or a failed copy skips the item and lowers
                        // the count at once. Index is 1 here and 2 from pickSingleImage.
                        for (item in items) {
                            val path = getRealPathFromUri(mContext, item.uri)
                            // A null path forces degree 0, so such an item falls through to the
                            // null-path branch below instead of being decoded.
                            val degree = if (path == null) 0 else ImageSaver.readPictureDegree(path)
                            if (degree != 0) {
                                // The rotated copy is written by Bitmap.compress, which stores no
                                // EXIF orientation, so readExifRotation later reads 0 from it and
                                // the image is not turned a second time.
                                val bm = BitmapFactory.decodeFile(path)
                                val rotated = ImageSaver.rotateBitmap(bm, degree)
                                val rotatedPath = saveBitmapToFile(rotated)
                                if (rotatedPath != null) {
                                    compressImageAsync(rotatedPath, 1, item.uri)
                                } else synchronized(this@BaseActivity) { pendingCount-- }
                                // Skips the plain-path branch so the item is not compressed twice.
                                continue
                            }
                            if (path != null) {
                                compressImageAsync(path, 1, item.uri)
                            } else synchronized(this@BaseActivity) { pendingCount-- }
                        }
                    }
                })
    }

    /**
     * Captures one photo named by the current time in milliseconds and uses only the first
     * returned item. pendingCount is set to 1 for its single task, and results arrive with index
     * 2.
     */
    fun pickSingleImage() {
        ImagePicker.takePhoto(this, System.currentTimeMillis().toString(), true, object : OnImagePickCompleteListener {
            override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                pendingCount = 1
                val path = getRealPathFromUri(mContext, items.get(0).uri)
                val uri = items.get(0).uri
                if (path != null) {
                    compressImageAsync(path, 2, uri)
                }
            }
        })
    }

    /**
     * JPEG at quality 100 in the app's pictures folder, named by the current time in
     * milliseconds. A failed write gives null.
     */
    open fun saveBitmapToFile(bitmap: Bitmap): String? {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis().toString() + ".jpg")//将要保存图片的路径
        try {
            val bos = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return file.absolutePath
    }

    // 在后台线程压缩图片，完成后回到主线程回调
    open fun compressImageAsync(filePath: String, index: Int, uri: Uri) {
        // Each call shows the loading indicator and starts its own thread, so several items
        // compress in parallel and may finish in any order. result starts as "" and the task fills
        // it with the local path that ResultPoster later passes to onPathReady.
        showLoading()
        val result = Ref.ObjectRef<String>()
        result.element = ""
        Thread(ImageLoadTask(filePath, result, index)).start()
    }

    /**
     * Chooses the resolver by API level: a direct query below 11, a CursorLoader from 11 to 18,
     * and the document-provider rules from 19 on.
     */
    open fun getRealPathFromUri(context: Context, uri: Uri): String? {
        val sdkVersion = Build.VERSION.SDK_INT
        return if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) getPathFromResolver(context, uri)
        else if (sdkVersion < Build.VERSION_CODES.KITKAT) getPathFromCursorLoader(context, uri)
        else getPathFromDocument(context, uri)
    }


    /**
     * Copies the file in 1444-byte chunks, printing the running total after each chunk. A missing
     * source copies nothing. Any exception is printed and swallowed, so callers see a failure only
     * through what they find at newPath.
     */
    open fun copyFile(oldPath: String?, newPath: String?) {
        try {
            var bytesum = 0
            var byteread = 0
            val oldfile = File(oldPath)
            if (oldfile.exists()) {
                //文件存在时
                FileInputStream(oldPath).use { inStream -> //读入原文件

                FileOutputStream(newPath).use { fs ->
                val buffer = ByteArray(1444)
                byteread = inStream.read(buffer)
                while (byteread != -1) {
                    bytesum += byteread //字节数 文件大小
                    println(bytesum)
                    fs.write(buffer, 0, byteread)
                    byteread = inStream.read(buffer)
                }
                } }
            }
        } catch (e: Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()
        }

    }

    /**
     * Copies the source into the app's pictures folder under a millisecond name that keeps its
     * extension. It then decodes and rotates that copy, JPEG-encodes it and writes the result
     * through BitmapUtil.bitmap2File, returning that path. A null path or an undecodable copy
     * gives "".
     */
    open fun compressToTempFile(path: String?, rotation: Int): String {
        var newPath = ""
        if (path == null) {
            return ""
        }
        if (path.endsWith("png")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".png"
        } else if (path.endsWith("jpg")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".jpg"
        } else if (path.endsWith("jpeg")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".jpeg"
        } else if (path.endsWith("bmp")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".bmp"
        } else if (path.endsWith(".webp")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".webp"
        } else if (path.endsWith(".gif")) {
            newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/" + System.currentTimeMillis() + ".gif"
        } else {
            Toast.makeText(this, "不支持的文件类型", Toast.LENGTH_SHORT).show()
        }
        // With an unsupported extension newPath stays "", so the copy fails inside copyFile, the
        // decode below returns null and the method gives "".
        copyFile(path, newPath)
        // A copy that cannot be decoded gives "". The image is turned upright by its EXIF rotation.
        val bitmap = ImageSaver.rotateBitmap(BitmapFactory.decodeFile(newPath) ?: return "", rotation)
        var options = 100
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // The size test is in megabytes: 1,572,864 bytes gives 1.5 and loops. The first pass
        // re-encodes at quality 100, then at 90, 80 and so on. After encoding at 10, options drops
        // to 0 and the loop ends, so 10 is the lowest quality tried even if the data is still over
        // 1 MB.
        while (baos.toByteArray().size / 1024f / 1024f > 1) {  //压缩后仍大于1MB则继续压缩
            baos.reset()//重置baos即让下一次写入的数据覆盖之前的数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos) //将压缩后的图片保存到baos中
            options -= 10 //图片质量每次减少10
            if (options <= 0) break
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        val orignewBitmap = BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片
        val url = System.currentTimeMillis().toString()
        val compress_bm_path = BitmapUtil.bitmap2File(this, orignewBitmap, url)
        return compress_bm_path
    }

    /**
     * Runs on its own worker thread. Paths without one of the image extensions, such as videos,
     * are uploaded as they are, while image paths are rotated and compressed first. The count is
     * lowered under the activity's lock before the result is posted, so the poster of the last
     * task to finish sees zero.
     */
    private inner class ImageLoadTask internal constructor(private val path: String, private val result: Ref.ObjectRef<String>, private val index: Int) : Runnable {
        override fun run() {
            if (!path.endsWith("gif") && !path.endsWith("png") && !path.endsWith("jpg") && !path.endsWith("jpeg") && !path.endsWith("webp") && !path.endsWith("bmp")) {
                result.element = path
            } else {
                val rotation = readExifRotation(path)
                result.element = compressToTempFile(path, rotation)
            }
            // A new ImageSaver bound to this activity is made for every task. A null return from
            // upload still lowers the count and posts, but ResultPoster then skips both callbacks.
            val saver: ImageSaver = ImageSaver(this@BaseActivity)
            val compressedPath = saver.upload(result.element, mContext)
            synchronized(this@BaseActivity) { pendingCount = pendingCount-1 }
            Handler(mainLooper).post(ResultPoster(compressedPath))

        }

        /**
         * Runs on the main thread and reads result.element from the enclosing task, which the
         * worker finished writing before posting.
         */
        private inner class ResultPoster (private val compressed: String?): Runnable {
            override fun run() {
                // Only the last finishing task closes the dialog; every task whose upload gave a
                // URL still delivers its own callbacks.
                if (pendingCount <= 0) {
                    dismissLoading()
                }
                if (compressed == null) return
                // onPathReady always runs before onCompressed for the same item.
                onPathReady(compressed, index, result.element)
                onCompressed(compressed, index)
            }
        }
    }

    /**
     * An empty title makes the dialog use its default title text.
     */
    @SuppressLint("CheckResult")
    fun showCameraDialog(maxSelectable: Int, isVideo: Boolean) {
        checkCameraPermission(maxSelectable, isVideo, "")
    }

    /**
     * Asks for one image, no video and the default title.
     */
    @SuppressLint("CheckResult")
    fun showCameraDialogDefault() {
        checkCameraPermission(1, false, "")
    }

    /**
     * A maxSelectable of zero or less returns without asking for anything. The CAMERA permission
     * gates the whole dialog, so the album choice needs it too; the answer goes to
     * CameraPermissionHandler.
     */
    @SuppressLint("CheckResult")
    fun checkCameraPermission(maxSelectable: Int, isVideo: Boolean, titlePlaceholder: String) {
        if (maxSelectable <= 0)
            return
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(CameraPermissionHandler(titlePlaceholder, maxSelectable, isVideo))

    }

    /**
     * On grant, builds the choice dialog from its layout, sets the title and wires the cancel,
     * album and camera buttons; on denial only a toast is shown and no dialog is built.
     */
    private inner class CameraPermissionHandler internal constructor(private val titlePlaceholder: String, private val maxSelectable: Int, private val isVideo: Boolean) : Consumer<Boolean> {
        override fun accept(granted: Boolean) {
            if (granted) {
                dialog = CommonDialogs.createDialog(mContext, R.layout.dialog_camera_select)
                // If the dialog cannot be created, accept returns before any listener is attached.
                if (dialog == null) run { return@accept }
                val view = CommonDialogs.getDialogView(dialog!!)
                // titlePlaceholder is a non-null String, so this block always runs; an empty value
                // selects the default text.
                titlePlaceholder?.let {

                    if (titlePlaceholder.isNotEmpty())
                        view!!.findViewById<Button>(R.id.btn_title).setText(titlePlaceholder)
                    else
                        view!!.findViewById<Button>(R.id.btn_title).setText("选择照片")
                }
                view!!.findViewById<Button>(R.id.button_cancel).setOnClickListener(DismissListener())
                view.findViewById<Button>(R.id.btn_album).setOnClickListener(AlbumClickListener())
                view.findViewById<Button>(R.id.btn_phone).setOnClickListener(CameraClickListener())
            } else {
                showToast("请在应用权限页面开启相机权限")
            }
        }

        private inner class DismissListener internal constructor() : View.OnClickListener {
            override fun onClick(view: View) {
                dialog!!.dismiss()
            }
        }

        /**
         * Starts the multi-picker with the limits held by this handler, then closes the choice
         * dialog.
         */
        private inner class AlbumClickListener internal constructor() : View.OnClickListener {
            override fun onClick(view: View) {
                pickImages(maxSelectable, isVideo)
                dialog!!.dismiss()
            }
        }

        /**
         * Starts a single camera capture, then closes the choice dialog.
         */
        private inner class CameraClickListener internal constructor() : View.OnClickListener {

            override fun onClick(view: View) {
                pickSingleImage()
                dialog!!.dismiss()
            }
        }

    }

}
