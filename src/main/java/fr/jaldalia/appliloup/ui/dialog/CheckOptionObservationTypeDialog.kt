/*
 * Shows a checklist of observation types and hands the checked ones to a listener when the user
 * validates. The adapter gets this dialog as its OnItemCheckListener and reports each check and
 * uncheck through addItemChecked and removeItemChecked, which keep itemCheckedList up to date. The
 * validate button passes that list and the key to filterArea, then dismisses the dialog.
 */
package fr.jaldalia.appliloup.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.ui.adapter.CheckOptionObservationAdapter
import fr.jaldalia.appliloup.ui.fragment.CheckOptionObservationTypeListener

class CheckOptionObservationTypeDialog(context : FragmentActivity,
                                       private val listener : CheckOptionObservationTypeListener,
                                       private val observationTypeList : List<String>,
                                       private val key : String,
                                       private val frenchTagEquivalent : List<String>) : BaseDialog(context),
    OnItemCheckListener {

    private lateinit var checkOptionObservationAdapter : CheckOptionObservationAdapter
    /**
     * Holds checked entries in the order they were added; add keeps duplicates, and remove drops
     * only the first match.
     */
    private var itemCheckedList  = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_check_option_observation_type)
        checkOptionObservationAdapter = CheckOptionObservationAdapter(this)
        checkOptionObservationAdapter.submitList(observationTypeList,
            frenchTagEquivalent)
        findViewById<RecyclerView>(R.id.observationTypeRecyclerView).run {
            adapter = checkOptionObservationAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
                reverseLayout = false
            }
        }
        findViewById<Button>(R.id.validateObservation).setOnClickListener {
            // The dialog's own mutable list object is passed here, not a copy.
            listener.filterArea(itemCheckedList, key)
            dismiss()
        }
        // Full screen width, with the height wrapped to the content.
        setSizeForDialog(100,1)
    }

    override fun addItemChecked(observation: String) {
        itemCheckedList.add(observation)
    }

    override fun removeItemChecked(observation: String) {
        itemCheckedList.remove(observation)
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        // Clearing runs when a dismiss listener is registered, not when the dialog closes;
        // dismiss() and the validate button leave the list as it is.
        super.setOnDismissListener(listener)
        itemCheckedList.clear()
    }


}
