package org.caldador.register.ui.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.donkingliang.banner.CustomBanner

/**
 * A banner page: the image resource it is given, filling the banner.
 */
class BannerViewCreator : CustomBanner.ViewCreator<Int> {

    override fun createView(context: Context, position: Int): View =
            ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    override fun updateUI(context: Context, view: View, position: Int, data: Int) {
        (view as ImageView).setImageResource(data)
    }
}
