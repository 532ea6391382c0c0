/*
 * Shared click listener whose handler ignores every click and does nothing.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.view.View

internal object EmptyClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
