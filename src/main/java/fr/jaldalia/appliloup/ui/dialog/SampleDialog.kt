/*
 * Builds a two-button confirmation dialog with literal button labels and title and body text from
 * string resources, then routes each button to the listener according to its runtime type. Both
 * buttons check CameraListener, DeleteAccountListener, SimpleListener and NoUserListener in that
 * order and call the first match. A listener of none of these types gets no callback. Both buttons
 * close the dialog after any callback.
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
import fr.jaldalia.appliloup.handler.dialog.DeleteAccountListener
import fr.jaldalia.appliloup.handler.dialog.NoUserListener
import fr.jaldalia.appliloup.handler.dialog.SimpleListener

class SampleDialog(
    context: FragmentActivity,
    private val listener: BaseListener,
    private val valueValidate: String,
    private val valueCancel: String,
    private val titleDialog: Int,
    private val contentDialog: Int
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sample_dialog)

        val validateButton: Button = findViewById(R.id.buttonValidate)
        validateButton.text = valueValidate

        val cancelButton: Button = findViewById(R.id.buttonCancel)
        cancelButton.text = valueCancel

        val dialogTitle: TextView = findViewById(R.id.dialogTitle)
        dialogTitle.text = context.resources.getString(titleDialog)

        val dialogTextContent: TextView = findViewById(R.id.dialogTextContent)
        dialogTextContent.text = context.resources.getString(contentDialog)

        setSizeForDialog(100, 1)

        // The first matching type wins: a listener implementing both CameraListener and
        // SimpleListener, for example, only gets onCameraClick.
        findViewById<Button>(R.id.buttonValidate).setOnClickListener {
            if (listener is CameraListener) {
                listener.onCameraClick()
            } else if (listener is DeleteAccountListener) {
                listener.acceptDelete()
            } else if (listener is SimpleListener) {
                listener.onValidateClick()
            } else if (listener is NoUserListener) {
                listener.onOkDismiss()
            }
            dismiss()
        }
        // Cancel is not always a refusal: CameraListener gets onMediaClick and NoUserListener gets
        // goToLoginScreen, with the types checked in the same order as validate.
        findViewById<View>(R.id.buttonCancel).setOnClickListener {
            if (listener is CameraListener) {
                listener.onMediaClick()
            } else if (listener is DeleteAccountListener) {
                listener.cancelDelete()
            } else if (listener is SimpleListener) {
                listener.onCancelClick()
            } else if (listener is NoUserListener) {
                listener.goToLoginScreen()
            }
            dismiss()
        }

    }
}
