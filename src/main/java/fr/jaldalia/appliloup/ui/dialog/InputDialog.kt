/*
 * Shows a two-button dialog with a password field. The button labels are literal strings, and the
 * title and body text come from string resources. Validating passes the field's text to the
 * listener if it is a DeleteUserInputListener, and then closes the dialog. Cancelling only closes.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.handler.dialog.BaseListener
import fr.jaldalia.appliloup.ui.activity.DeleteUserInputListener

/**
 * titleDialog and contentDialog are string resource ids, resolved in onCreate; valueValidate and
 * valueCancel are shown exactly as given.
 */
class InputDialog(
    context: FragmentActivity,
    private val listener: BaseListener,
    private val valueValidate: String,
    private val valueCancel: String,
    private val titleDialog: Int,
    private val contentDialog: Int
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set first, because every findViewById below looks up views inside
        // it.
        setContentView(R.layout.dialog_input)

        val validateButton: Button = findViewById(R.id.validateAction)
        validateButton.text = valueValidate

        val cancelButton: Button = findViewById(R.id.cancelAction)
        cancelButton.text = valueCancel

        val dialogTitle: TextView = findViewById(R.id.dialogTitle)
        dialogTitle.text = context.resources.getString(titleDialog)

        val dialogTextContent: TextView = findViewById(R.id.dialogTextContent)
        dialogTextContent.text = context.resources.getString(contentDialog)

        setSizeForDialog(100, 1)

        // The field is read when the button is clicked, so whatever is typed at that moment is
        // sent; any other listener type gets no callback before dismiss.
        findViewById<View>(R.id.validateAction).setOnClickListener {
            if (listener is DeleteUserInputListener) {
                listener.deleteUserAccount(findViewById<TextInputEditText>(R.id.profilePasswordEdit).text.toString())
            }
            dismiss()
        }
        findViewById<View>(R.id.cancelAction).setOnClickListener { dismiss() }

    }
}
