/*
 * Dialog button listener that dismisses the clicked dialog, whichever button index was pressed.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, index: Int) {
        dialog!!.dismiss()
    }
}
