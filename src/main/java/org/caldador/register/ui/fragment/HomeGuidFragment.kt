/*
 * Splits the guide screen into two stacked containers: a guide list on top and an older guide list
 * below. The top container's height is kept equal to its list's height. A global layout listener
 * reads the list's laid-out height and posts an update to the container's layout params whenever
 * the two differ.
 */
package org.caldador.register.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.wzg.kotlinlib.util.Timber

import org.caldador.register.R
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.OldGuidListFragment

class HomeGuidFragment : BaseItemFragment<String>(){
    override fun getContentViewId(): Int = R.layout.fragment_home_guid

    override fun initData() {
        // The top list gets this fragment's data, while the bottom list gets a new, empty
        // UserEntity.
        replace(GuidSecondListFragment(), R.id.fl_top, false, BaseFragment.argumentKey() to data)

        replace(OldGuidListFragment(), R.id.fl_bottom, false, BaseFragment.argumentKey() to UserEntity())

        // Posting defers the lookup of rv_content inside fl_top to a later main-thread message,
        // after the current initData work.
        view.post {
            // The listener is never removed, so every layout pass compares the heights again.
            view.findViewById<FrameLayout>(R.id.fl_top).findViewById<View>(R.id.rv_content).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        var params = view.findViewById<FrameLayout>(R.id.fl_top).layoutParams

                        // The list's current on-screen height. For example, top 0 and bottom 600
                        // gives 600.
                        var listHeight = view.findViewById<FrameLayout>(R.id.fl_top).findViewById<View>(R.id.rv_content).bottom - view.findViewById<FrameLayout>(R.id.fl_top).findViewById<View>(R.id.rv_content).top

                        // Comparing first stops a loop. If params.height is WRAP_CONTENT (-2) and
                        // the list is 600, it is set to 600, and the next layout pass finds them
                        // equal and does nothing.
                        if (params.height != listHeight) {
                            // A zero height means the list has not been laid out yet, so the
                            // container is not collapsed to 0.
                            if (listHeight != 0) {
                                // The change is posted so the container's layout params are not
                                // altered inside the layout callback itself.
                                view.findViewById<FrameLayout>(R.id.fl_top).post(object : Runnable {
                                    override fun run() {
                                        try {
                                            Timber.d("set height")

                                            Timber.d("set height true")
                                            params.height = listHeight
                                            (view.findViewById<FrameLayout>(R.id.fl_top).parent as ViewGroup?)?.updateViewLayout(view.findViewById<FrameLayout>(R.id.fl_top), params)
                                        } catch (e: Exception) {
                                        }

                                    }
                                })
                            }
                        }
                    } catch (e: Exception) {
                    }

                }
            })
        }

    }
}
