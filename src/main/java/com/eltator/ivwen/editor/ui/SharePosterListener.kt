package com.eltator.ivwen.editor.ui

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.ui.ShareActionListener

/** "其他" on the share sheet of an exported image: the image itself goes to the apps that take one. */
class SharePosterListener(private val path: String, private val view: BrowseImageView) : ShareActionListener {
    override fun onItemClick(item: ShareItem, shareData: MPShareData): Boolean {
        if (item.logo != R.drawable.logo_shotmessage_selector) return false
        val activity = view.activity
        val image = MediaStore.Images.Media.insertImage(activity.contentResolver, path, shareData.title, null) ?: return false
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image))
        activity.startActivity(Intent.createChooser(send, "分享到"))
        return true
    }
}
