/*
 * Static helpers that build and show Android alert dialogs from string resources. Two of them show
 * a title and a message and close on OK. The validation variants take a message string, tint the
 * OK button with the primary color, and on OK either go back in the activity or only close.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import fr.jaldalia.appliloup.R

class HandleErrorDialog {

    companion object {
        fun createAlertDialogWithTitleAndBody(title: Int, contentMessage: Int, context: Context) {
            // Title and message are string resource ids that the builder resolves, not literal
            // text.
            AlertDialog.Builder(context)
                .setMessage(contentMessage)
                .setTitle(title)
                .setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .create()
                .show()
        }

        fun createAlertDialogEmptyFields(context: Context) {
            AlertDialog.Builder(context)
                .setMessage(R.string.empty_fields_body)
                .setTitle(R.string.empty_fields_title)
                .setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .create()
                .show()
        }

        fun createAlertDialogWithValidation(title: Int, contentMessage: String, context: FragmentActivity) {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(contentMessage)
                .setPositiveButton("OK") { _: DialogInterface, _: Int ->
                    context.onBackPressed()
                }
            val alertDialog: AlertDialog = alertDialogBuilder.create()

            alertDialog.show()
            // getButton returns null until the dialog has been shown, so the tint has to come
            // after show().
            val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setTextColor(context.getColor(R.color.colorPrimary))
        }
        fun createAlertDialogWithValidationForSignal(title: Int, contentMessage: String, context: FragmentActivity) {
            val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(contentMessage)
                .setPositiveButton("OK") { _: DialogInterface, _: Int ->
                }
            val alertDialog: AlertDialog = alertDialogBuilder.create()

            alertDialog.show()
            val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setTextColor(context.getColor(R.color.colorPrimary))
        }
    }
}
