package com.calmelin.appstore.activity

import androidx.recyclerview.widget.RecyclerView
import com.calmelin.appstore.databinding.LyGameImageBinding

/**
 * One image of the detail page's image strip.
 */
class ImageHolder(val binding: LyGameImageBinding) : RecyclerView.ViewHolder(binding.root)
