/*
 * Shows two linked spinners for editing a report's status: an observation type and a reliability
 * level that depends on it. Both view models come from the activity scope. onViewCreated copies
 * the current report and shape folder from MyReportsViewModel before building the spinners.
 * SignalViewModel.isFromShape picks which type list is shown, and each type selection swaps in the
 * matching reliability list. The chosen values are kept as one-based numbers in obsType and
 * reliability.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel

class EditSignalOnlyStatus: Fragment() {

    private lateinit var myReportsViewModel: MyReportsViewModel

    private lateinit var signalViewModel: SignalViewModel

    private var report: Report? = null

    private var shape: ShapeFolder? = null

    /**
     * The type of the observation
     */
    private var obsType:Int = -1

    /**
     * The reliability of the observation (presence indice, hounds, attack)
     */
    private var reliability:Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The activity scope shares this view model with other fragments of the same activity.
        // Throws IllegalStateException when the fragment has no activity.
        signalViewModel = ViewModelProvider(
            activity
                ?: throw IllegalStateException("No Activity"), SignalViewModel.Factory
        )[SignalViewModel::class.java]


        myReportsViewModel = ViewModelProvider(
            activity
                ?: throw IllegalStateException("No Activity"), MyReportsViewModel.Factory
        )[MyReportsViewModel::class.java]

        return inflater.inflate(R.layout.fragment_edit_signal_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only overwrites the field when the view model holds a value, so a null there keeps the
        // previous report; shape below follows the same rule.
        myReportsViewModel.report?.also {
            report = it
        }

        myReportsViewModel.shapeFolder?.also {
            shape = it
        }

        // Must run after the view exists, because the spinners are looked up through requireView.
        initArrayAdapter(signalViewModel.isFromShape)
    }


    /**
     * Initialiser les différents array adapter
     */
    private fun initArrayAdapter(isFromShape: Boolean){
        // Shape mode handles only types 1 and 2 and has no attack case, so obsType 1 means hounds
        // here but attack in the other branch.
        if(isFromShape){
            val obsTypeAdapter =
                ArrayAdapter.createFromResource(
                    requireContext(),
                    R.array.observation_type_shape,
                    android.R.layout.simple_spinner_item
                )

            obsTypeAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.observationType)).observe(viewLifecycleOwner) {
                // Adds one to the emitted value. For example, an emitted 1 gives obsType 2, which
                // here loads the presence-indice reliabilities.
                obsType = it + 1
                when (obsType) {
                    1 -> {
                        createHoundsArrayAdapter()
                    }
                    2 -> {
                        createIndicePresenceArrayAdapter()
                    }
                }
            }
        }else {
            val obsTypeAdapter =
                ArrayAdapter.createFromResource(
                    requireContext(),
                    R.array.observation_type,
                    android.R.layout.simple_spinner_item
                )

            obsTypeAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.observationType)).observe(viewLifecycleOwner) {
                // In this branch, 1 loads attack, 2 hounds and 3 presence indice. Any other number
                // keeps whatever list the reliability picker already shows.
                obsType = it + 1
                when (obsType) {
                    1 -> {
                        createAttackArrayAdapter()
                    }
                    2 -> {
                        createHoundsArrayAdapter()
                    }
                    3 -> {
                        createIndicePresenceArrayAdapter()
                    }
                }
            }

        }

        // The reliability picker starts with the empty list, which a type selection then replaces
        // with the matching reliability list.
        val reliabilityAdapterEmpty =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.empty_observation_type,
                android.R.layout.simple_spinner_item
            )

        // No observer is attached here, so picking from the empty list never changes reliability,
        // which stays -1.
        reliabilityAdapterEmpty.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker))

    }

    /**
     * Création de l'array adapter pour la fiabilité de l'indice de présence
     */
    private fun createIndicePresenceArrayAdapter(){
        val reliabilityAdapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.observation_type_presence_indice,
                android.R.layout.simple_spinner_item
            )

        // Each create method reattaches an adapter to the same reliabilityPicker, replacing the
        // previous list. reliability is the emitted value plus one, so 0 gives 1.
        reliabilityAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker)).observe(viewLifecycleOwner) {
            reliability = it + 1
        }
    }

    /**
     * Création de l'array adapter pour la fiabilité des hurlements
     */
    private fun createHoundsArrayAdapter(){
        val reliabilityAdapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.observation_type_hounds,
                android.R.layout.simple_spinner_item
            )

        // Uses the same one-based conversion as the other reliability lists, applied to the hounds
        // entries.
        reliabilityAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker)).observe(viewLifecycleOwner) {
            reliability = it + 1
        }
    }

    /**
     * Création de l'array adapter pour la fiabilité de l'attaque
     */
    private fun createAttackArrayAdapter(){
        val reliabilityAdapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.observation_type_attack,
                android.R.layout.simple_spinner_item
            )

        // Reached only from the non-shape branch, when obsType is 1.
        reliabilityAdapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker)).observe(viewLifecycleOwner) {
            reliability = it + 1
        }
    }

}
