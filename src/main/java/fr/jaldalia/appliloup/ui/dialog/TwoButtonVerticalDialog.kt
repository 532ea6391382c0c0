/*
 * Builds a dialog with two vertically stacked buttons and routes each button to the listener
 * according to its runtime type. The button labels are literal strings, and the title and body
 * text come from string resources. Both buttons try the shared types in the same order, stop at
 * the first match and then close the dialog. Validate knows seven listener types and cancel knows
 * six, so for a DeleteReportListener, or any unknown type, cancel only closes.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.handler.dialog.BaseListener
import fr.jaldalia.appliloup.handler.dialog.CameraListener
import fr.jaldalia.appliloup.handler.dialog.ChoosePictureListener
import fr.jaldalia.appliloup.handler.dialog.DeleteAccountListener
import fr.jaldalia.appliloup.handler.dialog.MapNewSignalListener
import fr.jaldalia.appliloup.ui.activity.DeleteReportListener
import fr.jaldalia.appliloup.ui.fragment.AddMediaListener
import fr.jaldalia.appliloup.ui.fragment.RegisterFileListener

class TwoButtonVerticalDialog(
    context: FragmentActivity,
    private val listener: BaseListener,
    private val valueValidate: String,
    private val valueCancel: String,
    private val titleDialog: Int,
    private val contentDialog: Int
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dual_button_vertical)

        val validateButton: Button = findViewById(R.id.validateAction)
        validateButton.text = valueValidate

        val cancelButton: Button = findViewById(R.id.cancelAction)
        cancelButton.text = valueCancel

        val dialogTitle: TextView = findViewById(R.id.dialogTitle)
        dialogTitle.text = context.resources.getString(titleDialog)

        val dialogTextContent: TextView = findViewById(R.id.dialogTextContent)
        dialogTextContent.text = context.resources.getString(contentDialog)

        // The lambdas test and call through this local, so each is check smart-casts it to the
        // matched interface for the call that follows.
        val currentListener = listener

        setSizeForDialog(100, 1)

        // What a button does depends on the listener, not on its label: a ChoosePictureListener
        // gets selectMedia here but selectCamera from cancel.
        findViewById<Button>(R.id.validateAction).setOnClickListener {
            if (currentListener is CameraListener) {
                currentListener.onCameraClick()
            } else if (currentListener is DeleteAccountListener) {
                currentListener.acceptDelete()
            } else if (currentListener is ChoosePictureListener) {
                currentListener.selectMedia()
            } else if (currentListener is MapNewSignalListener) {
                currentListener.signalOnMap()
            } else if (currentListener is RegisterFileListener) {
                currentListener.addFileFromGallery()
            } else if (currentListener is AddMediaListener) {
                // AddMediaListener is checked after RegisterFileListener, so a listener
                // implementing both is handled only as a RegisterFileListener.
                currentListener.addFromPDF()
            } else if (currentListener is DeleteReportListener) {
                currentListener.deleteReport()
            }
            dismiss()
        }
        // For RegisterFileListener and AddMediaListener the two buttons choose a source: validate
        // picks gallery or PDF, and cancel picks camera or gallery respectively.
        findViewById<View>(R.id.cancelAction).setOnClickListener {
            if (currentListener is CameraListener) {
                currentListener.onMediaClick()
            } else if (currentListener is DeleteAccountListener) {
                currentListener.cancelDelete()
            } else if (currentListener is ChoosePictureListener) {
                currentListener.selectCamera()
            } else if (currentListener is MapNewSignalListener) {
                currentListener.signalWithAddress()
            } else if (currentListener is RegisterFileListener) {
                currentListener.addFileFromCamera()
            } else if (currentListener is AddMediaListener) {
                currentListener.addFromGallery()
            }
            dismiss()
        }

    }
}
