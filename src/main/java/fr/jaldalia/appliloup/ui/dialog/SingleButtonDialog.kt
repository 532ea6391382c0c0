/*
 * Shows a dialog with one button that sends the listener to the PDF converter and then closes the
 * dialog.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.handler.dialog.BaseListener
import fr.jaldalia.appliloup.ui.fragment.PDFConverterHandler

class SingleButtonDialog(
    context: FragmentActivity,
    private val listener: BaseListener
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.single_button_dialog)

        setSizeForDialog(100, 1)

        findViewById<Button>(R.id.buttonValidate).setOnClickListener {
            // The listener must be a PDFConverterHandler: the cast throws otherwise, before
            // dismiss runs, and when it succeeds it smart-casts listener so the next line can call
            // goToPDFConverter.
            this.listener as PDFConverterHandler
            listener.goToPDFConverter()
            dismiss()
        }
    }
}
