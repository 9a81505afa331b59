/*
 * Shows the device's media in a four-column grid, lets the user pick items and hands the picks
 * back to the calling screen. The adapter reports every selection change through its listener,
 * which updates the send button. initView loads media through ImagePicker into the adapter's list.
 * Sending packs the selected images and the destruct checkbox into the result intent, while
 * closing finishes with no result, so the caller gets RESULT_CANCELED.
 */
package com.example.mask_talk.ui.msg

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.ui.msg.adapter.MsgAlbumAdapter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.ImageSet
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.MediaItemsDataSource

class MsgAlbumActivity : BaseActivity() {
    /**
     * The adapter passes its current selection; a null list leaves the button as it is, while for
     * example 3 picks enable it with the label 发送(3/9) and 0 picks disable it.
     */
    private val msgAlbumAdapter by lazy { MsgAlbumAdapter(this, object : MsgAlbumAdapter.OnSelectChangeListener {
        override fun onSelectChanged(data: MutableList<ImageItem>?) {
            data?.let {
                findViewById<TextView>(R.id.right_text_send).isEnabled = it.size > 0
                findViewById<TextView>(R.id.right_text_send).text ="发送(${it.size}/9)"
            }
        }
    }) }
    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler).adapter = msgAlbumAdapter
        val selectImageSet = ImageSet()
        // Requests items of every MIME type for an empty ImageSet; only the second callback, the
        // MediaItemProvider, feeds the adapter.
        ImagePicker.provideMediaItems(this,selectImageSet,MimeType.ofAll(),40,object : MediaItemsDataSource.MediaItemPreloadProvider {
            override fun providerMediaItems(images: ArrayList<ImageItem>?) {
            }

        },object : MediaItemsDataSource.MediaItemProvider {
            override fun providerMediaItems(images: ArrayList<ImageItem>?, newImageSet: ImageSet?) {
                // addAll appends rather than replaces, so if the provider delivers more than once
                // the grid accumulates items.
                msgAlbumAdapter.imageList().addAll(images!!) // 将选中的图片添加进去
                msgAlbumAdapter.refresh() // 刷新图片
            }

        })


        showTitleBar(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.right_text_send).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent()
                // The caller reads the picks under "images" and the checkbox state under
                // "destruct".
                intent.putExtra("images",msgAlbumAdapter.selectedImages())
                intent.putExtra("destruct",findViewById<CheckBox>(R.id.cb_destrut).isChecked)
                setResult(RESULT_OK,intent)
                finish()
            }
        })
    }

    override fun initLayout() {
        setContentView(R.layout.activity_msg_album)
    }

    override fun initData() {

    }
}
