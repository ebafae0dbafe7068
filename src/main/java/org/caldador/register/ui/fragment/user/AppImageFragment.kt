/*
 * Shows a single image resource passed under "data", cropped to fill the fragment.
 */
package org.caldador.register.ui.fragment.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One full-screen image: the drawable or mipmap resource passed under "data".
 */
class AppImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(inflater.context).apply {
                // CENTER_CROP keeps the aspect ratio and cuts off whatever overflows the view.
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The !! throws when the fragment was created without arguments.
                setImageResource(arguments!!.getInt("data"))
            }
}
