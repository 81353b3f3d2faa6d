package com.calmelin.appstore.activity

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calmelin.appstore.databinding.LyGameImageBinding
import com.calmelin.appstore.lib.ZmjWebApi
import java.util.concurrent.ExecutorService

class ImageRCAdapter(
    private var activity: FragmentActivity,
    private var executor: ExecutorService,
    private var webApi: ZmjWebApi,
    private val images: List<String>
) :
    RecyclerView.Adapter<ImageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        val binding = LyGameImageBinding.inflate(activity.layoutInflater)
        return ImageHolder(binding)
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // An out-of-range position leaves the holder as it is and starts no load.
        val url = if (position < 0 || position >= images.size) null
        else images[position]
        if (url != null) {
            // The download runs on the executor, and the bitmap is set on the UI thread. A failed
            // (null) bitmap is dropped. The holder is cleared and tagged with its url, so an image
            // that arrives after the holder was rebound is dropped.
            holder.binding.giIvImg.setImageDrawable(null)
            holder.binding.giIvImg.tag = url
            executor.submit {
                val bitmap = webApi.resourceWebApi.getBitmapFromUrl(url)
                if (bitmap != null) {
                    activity.runOnUiThread {
                        if (holder.binding.giIvImg.tag == url) holder.binding.giIvImg.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }
}
