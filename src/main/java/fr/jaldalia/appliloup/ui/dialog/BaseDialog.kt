/*
 * Base dialog that keeps its FragmentActivity so that the activity's window manager can supply the
 * screen size used to resize the dialog's window.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.app.Dialog
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

abstract class BaseDialog(private val context : FragmentActivity)
    : Dialog(context) {


    /**
     * Sizes the dialog as a percentage of the screen.
     * A height of 0 means match parent, 1 means wrap content.
     */
    open fun setSizeForDialog(
        percentWidth: Int,
        percentHeight: Int
    ) {
        // Integer math: a width of 90 on a 1080 px screen gives 972 px, and a height of 50 on 1920
        // px gives 960; because 0 and 1 are reserved, 0% or 1% can't be requested.
        val metrics = DisplayMetrics()
        val wm = context.windowManager
        wm.defaultDisplay.getMetrics(metrics)
        val lp = WindowManager.LayoutParams()
        // Copying the current attributes keeps gravity and the other settings; window!! throws if
        // there is no window, so call this after setContentView, as onCreate does.
        lp.copyFrom(window!!.attributes)
        lp.width = metrics.widthPixels * percentWidth / 100
        when (percentHeight) {
            0 -> {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            1 -> {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            else -> {
                lp.height = metrics.heightPixels * percentHeight / 100
            }
        }
        window!!.attributes = lp
    }
}
