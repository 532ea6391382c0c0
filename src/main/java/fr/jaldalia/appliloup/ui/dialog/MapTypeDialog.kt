/*
 * Offers four map types as tappable rows. Each row calls the matching MapTypeListener method and
 * then closes the dialog.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.handler.dialog.MapTypeListener

class MapTypeDialog(
    context: FragmentActivity,
    private val listener: MapTypeListener
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_map_type)

        setSizeForDialog(75, 50)

        // The listener runs before dismiss, so its callback executes while the dialog is still
        // showing.
        findViewById<LinearLayout>(R.id.plan).setOnClickListener {
            listener.onPlan()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.hybrid).setOnClickListener {
            listener.onHybrid()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.osm).setOnClickListener {
            listener.onOSM()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.satellite).setOnClickListener {
            listener.onSatellite()
            dismiss()
        }

    }
}
