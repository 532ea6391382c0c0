/*
 * Collects the second, "bis" step of a signal report: the observation, attack and report dates,
 * the observation type and its reliability, the predator and the animal concerned. It also takes
 * the killed and harmed counts and free texts, hands everything to the activity-scoped
 * SignalViewModel and moves to step three. Spinner lists come from the view model: over the
 * network when isNetworkAvailable() is true, from the local database otherwise. Each selection
 * observer writes a plain field of this fragment, which the validate button reads. Setup order
 * matters: today's dates must be stored before the date fields are wired.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.AnimalTable
import fr.jaldalia.appliloup.data.model.AttackDate
import fr.jaldalia.appliloup.data.model.DateModel
import fr.jaldalia.appliloup.data.model.ObservationDate
import fr.jaldalia.appliloup.data.model.PredatorTable
import fr.jaldalia.appliloup.data.model.ReportDate
import fr.jaldalia.appliloup.data.model.SignalType
import fr.jaldalia.appliloup.data.model.TypeWithStatusTable
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.extension.convertDateToString
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.isNotEmpty
import fr.jaldalia.appliloup.extension.lowerNumberEditText
import fr.jaldalia.appliloup.extension.onDateClickListener
import fr.jaldalia.appliloup.extension.raiseNumberEditText
import fr.jaldalia.appliloup.extension.clearOnLongClick
import fr.jaldalia.appliloup.handler.UserCallbackDialog
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import java.util.Calendar
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 */
class SignalerStepTwoBisFragment : Fragment(), UserCallbackDialog {

    /**
     * 1-based position of the chosen animal concerned. It stays null until a choice is observed
     * and is passed on as null in that case.
     */
    private var animalsConcerned: Int? = null

    /**
     * -1 means no observation type has been chosen yet; the validate button refuses to go on while
     * this, reliability or predator is still -1. Once set, it holds the chosen type's id, not its
     * list position.
     */
    private var obsType :Int = -1
    /**
     * Text forms of the three picked dates. Each stays empty until its date is picked, and the
     * validate button passes them on without checking them.
     */
    private var obsDate: String = ""
    private var attDate: String = ""
    private var rpDate: String = ""
    /**
     * Date models set to today by initDatePickers and replaced by each pick. They are lateinit, so
     * they must be set before initDateSignal reads them.
     */
    private lateinit var observationDate: ObservationDate
    private lateinit var reportDate: ReportDate
    private lateinit var attackDate: AttackDate

    /**
     * 1-based position in the reliability list of the current observation type, or -1 before any
     * pick.
     */
    private var reliability = -1

    /**
     * 1-based position in the predator list, or -1 before any pick; the value 7 is the one that
     * keeps the free-text predator.
     */
    private var predator = -1

    /**
     * Free texts sent only for the "other" entries; both are rebuilt on every validation.
     */
    private var otherHunter: String? = null

    private var otherAnimal: String? = null

    /**
     * Shared with the other steps through the activity, so step one's polygon is readable here and
     * this step's values reach step three.
     */
    private lateinit var signalViewModel: SignalViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Scoping the provider to the activity rather than the fragment gives every step the same
        // instance. Without an activity there is nothing to share, so the fragment fails at once.
        signalViewModel = activity?.let {
            ViewModelProvider(
                it,
                SignalViewModel.Factory
            )[SignalViewModel::class.java]
        } ?: throw IllegalStateException("Invalid Activity")

        // Needed for onPrepareOptionsMenu to be called. The cast below throws ClassCastException
        // if the host activity does not implement DrawerLocker.
        setHasOptionsMenu(true)

        (requireActivity() as DrawerLocker).setDrawerEnabled(false)

        return inflater.inflate(R.layout.fragment_signal_step_two_bis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty step-one polygon counts as a report drawn from a shape, which changes which
        // observation types are offered.
        initArrayAdapter(!signalViewModel.signalStepOne.polygon.isEmpty())
        // Must come before initDateSignal, which reads the lateinit date models these calls set.
        initDatePickers()
        initDateSignal()

        initButtonListenerNumber()

        // The stored access type falls back to "Particulier" when none is saved, and it fills the
        // job type label.
        val userType = PreferencesUtils.getString("userAccess", "Particulier", requireContext())
        val userTypeText = requireView().findViewById<TextView>(R.id.userJobType)
        userTypeText.text = getString(R.string.job_type_user, userType)

        requireView().findViewById<Button>(R.id.validateSignalStep).setOnClickListener {
            // Only these three fields are required; the dates, texts and animal concerned may
            // still be blank or null.
            if (this.obsType != -1 && this.reliability != -1 && this.predator != -1) {
                // The free-text predator is kept only when the stored predator value is 7 and the
                // field is not empty; an earlier validation's texts are not kept.
                otherHunter = null
                otherAnimal = null
                if (requireView().findViewById<TextInputEditText>(R.id.otherPredatorEdit).isNotEmpty() && this.predator == 7) {
                    otherHunter = requireView().findViewById<TextInputEditText>(R.id.otherPredatorEdit).text.toString()
                }
                if(requireView().findViewById<TextInputEditText>(R.id.otherAnimalsInvolvedEdit).isNotEmpty()) {
                    // Only position 8 in the animal list keeps its free text; for any other animal
                    // the text is dropped even if typed.
                    if (animalsConcerned == 8)
                        otherAnimal = requireView().findViewById<TextInputEditText>(R.id.otherAnimalsInvolvedEdit).text.toString()
                }
                signalViewModel.prepareSecondStepBis(
                    obsDate,
                    attDate,
                    rpDate,
                    requireView().findViewById<TextInputEditText>(R.id.titleObservationEdit).text.toString(),
                    // An empty count is 0, as the plus button counts it.
                    requireView().findViewById<TextInputEditText>(R.id.animalsKilledEdit).text.toString().toIntOrNull() ?: 0,
                    requireView().findViewById<TextInputEditText>(R.id.animalsHarmedEdit).text.toString().toIntOrNull() ?: 0,
                    requireView().findViewById<TextInputEditText>(R.id.signalCriteriaEdit).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.signalAdditionalContentEdit).text.toString(),
                    this.obsType,
                    this.reliability,
                    this.predator,
                    otherHunter,
                    this.animalsConcerned,
                    otherAnimal,
                    requireView().findViewById<TextInputEditText>(R.id.folderNumEdit).text.toString())
                // Reached only after prepareSecondStepBis has stored the values, so step three
                // reads them from the shared view model.
                findNavController().navigate(R.id.action_signalerFragmentStepTwoBis_to_signalerStepThreeFragment)
            } else {
                // Shows an alert through the UserCallbackDialog method below and stays on this
                // step.
                completeAllTheRequiredFields()
            }
        }
    }

    /**
     * The list-driven adapters are requested first, then the resource arrays are attached. The
     * return values of these resource attachTo calls are ignored, so picking from them sets no
     * field. The reliability spinner starts from an empty list until createStatusArrayAdapter
     * fills it for a chosen observation type.
     */
    private fun initArrayAdapter(isFromShape: Boolean) {

        initializeAdaptersFromApiOrDatabase(isFromShape)
        //animal concerné
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.animals_involved, android.R.layout.simple_spinner_item
        ).apply {
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedHarmed).also {
                this.attachTo(it)
            }
        }

        //type d'observation
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.observation_type, android.R.layout.simple_spinner_item
        ).apply {
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.observationType).also {
                this.attachTo(it)
            }
        }

        //fiabilité
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.empty_list, android.R.layout.simple_spinner_item
        ).apply {
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker).also {
                this.attachTo(it)
            }
        }

        //type de prédateur
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.predator, android.R.layout.simple_spinner_item
        ).apply {
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedPredator).also {
                this.attachTo(it)
            }
        }
    }

    /**
     * Registers three observers bound to the view lifecycle: animals concerned, predators, and
     * observation types with their statuses. Online lists are fetched with the stored userSID
     * (empty if none is saved); offline lists are read from the database through the application.
     * Each list rebuilds its spinner's adapter whenever it emits. Each selection is stored as
     * position + 1, except the observation type, which is stored by id.
     */
    private fun initializeAdaptersFromApiOrDatabase(isFromShape: Boolean) {
        // Checked once at setup. If the network comes or goes later, the lists stay on the source
        // chosen here.
        if (isNetworkAvailable()) {
            this.signalViewModel.getAnimalInvolvedList(
                PreferencesUtils.getString(
                    "userSID",
                    "",
                    requireContext()
                )
            ).observe(viewLifecycleOwner, object : Observer<List<Animal>> {
                override fun onChanged(animals: List<Animal>) {
                    // Names are capitalized with Locale.ROOT, so a name such as "chien" shows as
                    // "Chien".
                    val names = animals.map { it.name.capitalize(Locale.ROOT) }
                    val adapter =
                        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                    adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedHarmed))
                        .observe(viewLifecycleOwner, object : Observer<Int> {
                            override fun onChanged(t: Int?) {
                                // Position 0 is stored as 1, so the stored value is the 1-based
                                // rank in the list as shown.
                                animalsConcerned = t!! + 1
                            }
                        })

                }
            })

            this.signalViewModel.getAnimalPredator(
                PreferencesUtils.getString(
                    "userSID",
                    "",
                    requireContext()
                )
            )
                .observe(viewLifecycleOwner, object : Observer<List<Animal>> {
                    override fun onChanged(predators: List<Animal>) {
                        val names = predators.map { it.name.capitalize(Locale.ROOT) }
                        val adapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                        adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedPredator))
                            .observe(viewLifecycleOwner, object : Observer<Int> {
                                override fun onChanged(t: Int?) {
                                    // The same 1-based rule applies: the seventh predator shown
                                    // gives 7, the value the validate button checks for the
                                    // free-text predator.
                                    predator = t!! + 1
                                }
                            })

                    }
                })

            this.signalViewModel.getObservationTypesAndStatus(
                PreferencesUtils.getString(
                    "userSID",
                    "",
                    requireContext()
                )
            )
                .observe(viewLifecycleOwner, object : Observer<List<SignalType>> {
                    override fun onChanged(types: List<SignalType>) {
                        // From a shape, every type is offered. Otherwise the type named "attaque"
                        // is left out, so positions past it shift down by one.
                        val names: List<String> = if (isFromShape) {
                            types.map { it.name.capitalize(Locale.ROOT) }
                        } else {
                            types.filter { it.name != "attaque" }
                                .map { it.name.capitalize(Locale.ROOT) }
                        }

                        val adapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                        adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.observationType))
                            .observe(viewLifecycleOwner, object : Observer<Int> {
                                override fun onChanged(t: Int?) {
                                    // The picked name's type: names may leave "attaque" out, so
                                    // the position is not the index in types.
                                    val type = types.first { it.name.capitalize(Locale.ROOT) == names[t!!] }
                                    // The id comes from the type object, not from the position, so
                                    // leaving "attaque" out does not change it.
                                    obsType = type.id

                                    // Each pick of a type rebuilds the reliability spinner from
                                    // that type's statuses.
                                    val reliabilities = type.status.map { it.name.capitalize(
                                        Locale.ROOT) }
                                    createStatusArrayAdapter(reliabilities)
                                }
                            })
                    }
                })
        }

        else {
            // The offline path mirrors the online one on local tables; the observation-type names
            // are used as stored, without capitalizing.
            this.signalViewModel.getAnimalInvolvedInDB(requireActivity().application)
                .observe(viewLifecycleOwner, object : Observer<List<AnimalTable>> {
                    override fun onChanged(animals: List<AnimalTable>) {
                        val names = animals.map { it.name.capitalize(Locale.ROOT) }
                        val adapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                        adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedHarmed))
                            .observe(viewLifecycleOwner, object : Observer<Int> {
                                override fun onChanged(t: Int?) {
                                    animalsConcerned = t!! + 1
                                }
                            })

                    }
                })

            this.signalViewModel.getPredatorDB(requireActivity().application)
                .observe(viewLifecycleOwner, object : Observer<List<PredatorTable>> {
                    override fun onChanged(predators: List<PredatorTable>) {
                        val names = predators.map { it.name.capitalize(Locale.ROOT) }
                        val adapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                        adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.involvedPredator))
                            .observe(viewLifecycleOwner, object : Observer<Int> {
                                override fun onChanged(t: Int?) {
                                    predator = t!! + 1
                                }
                            })

                    }
                })

            this.signalViewModel.getTypeAndStatusDB(requireActivity().application)
                .observe(viewLifecycleOwner, object : Observer<List<TypeWithStatusTable>> {
                    override fun onChanged(types: List<TypeWithStatusTable>) {
                        // Keeps the types whose fromShape flag differs from isFromShape. With
                        // isFromShape true, only types stored with fromShape false are listed.
                        val names: List<String> = types.filter {
                            it.type.fromShape != isFromShape
                        }
                            .map { it.type.name }

                        val adapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)

                        adapter.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.observationType))
                            .observe(viewLifecycleOwner, object : Observer<Int> {
                                override fun onChanged(t: Int?) {
                                    // Looks the type up by its exact stored name; if two types
                                    // share a name, the first one in the list wins.
                                    val type = types.first { it.type.name == names[t!!] }
                                    // typeID is converted with toInt() to fill obsType, as the
                                    // online path does with id.
                                    obsType = type.type.typeID.toInt()

                                    val reliabilities = type.status.map { it.name.capitalize(
                                        Locale.ROOT) }
                                    createStatusArrayAdapter(reliabilities)
                                }
                            })
                    }
                })
        }
    }

    /**
     * Called from the observation-type observers each time a type is picked. It attaches a new
     * adapter over the given status names and stores the picked position plus one in reliability,
     * so the first status gives 1.
     */
    fun createStatusArrayAdapter(statusNames: List<String>) {
        ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, statusNames
        ).apply {
            requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.reliabilityPicker).also {
                this.attachTo(it)
                    .observe(viewLifecycleOwner, object : Observer<Int> {
                        override fun onChanged(t: Int?) {
                            reliability = t!! + 1
                        }
                    })
            }
        }
    }

    /**
     * Wires the minus and plus buttons to the harmed and killed count fields. Both counts are read
     * back with toIntOrNull at validation.
     */
    private fun initButtonListenerNumber() {

        requireView().findViewById<Button>(R.id.reduceNumberHarmed).lowerNumberEditText(
            requireView().findViewById(R.id.animalsHarmedEdit)
        )

        requireView().findViewById<Button>(R.id.reduceNumberKilled).lowerNumberEditText(
            requireView().findViewById(R.id.animalsKilledEdit)
        )

        requireView().findViewById<Button>(R.id.raiseNumberHarmed).raiseNumberEditText(
            requireView().findViewById(R.id.animalsHarmedEdit)
        )

        requireView().findViewById<Button>(R.id.raiseNumberKilled).raiseNumberEditText(
            requireView().findViewById(R.id.animalsKilledEdit)
        )

    }

    /**
     * Each date field opens a picker given the model set by initDatePickers. Every picked date
     * replaces that model and its text form, and the validate button passes the text on.
     */
    private fun initDateSignal() {
        requireView().findViewById<TextInputEditText>(R.id.observationDateEdit)
            .onDateClickListener(requireContext(), observationDate)
            .observe(viewLifecycleOwner, object : Observer<DateModel> {
                override fun onChanged(t: DateModel?) {
                    // The picked month is copied as given, while the models built in
                    // initDatePickers use Calendar.MONTH, which counts January as 0.
                    observationDate = ObservationDate(t!!.dayOfMonth, t.month, t.year)
                    obsDate = convertDateToString(observationDate)
                }

            })

        requireView().findViewById<TextInputEditText>(R.id.attackDateEdit)
            .onDateClickListener(requireContext(), attackDate)
            .observe(viewLifecycleOwner, object : Observer<DateModel> {
                override fun onChanged(t: DateModel?) {
                    attackDate = AttackDate(t!!.dayOfMonth, t.month, t.year)
                    attDate = convertDateToString(attackDate)
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.reportDateEdit)
            .onDateClickListener(requireContext(), reportDate)
            .observe(viewLifecycleOwner, object : Observer<DateModel> {
                override fun onChanged(t: DateModel?) {
                    reportDate = ReportDate(t!!.dayOfMonth, t.month, t.year)
                    rpDate = convertDateToString(reportDate)
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.observationDateEdit)
            .clearOnLongClick()
        requireView().findViewById<TextInputEditText>(R.id.attackDateEdit).clearOnLongClick()
        requireView().findViewById<TextInputEditText>(R.id.reportDateEdit).clearOnLongClick()
    }

    /**
     * Sets all three date models to today. Calendar.MONTH is 0-based, so a day in March gives
     * mMonth = 2.
     */
    private fun initDatePickers() {
        val c = Calendar.getInstance()
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        val mMonth = c.get(Calendar.MONTH)
        val mYear = c.get(Calendar.YEAR)

        this.observationDate = ObservationDate(mDay, mMonth, mYear)
        this.attackDate = AttackDate(mDay, mMonth, mYear)
        this.reportDate = ReportDate(mDay, mMonth, mYear)
    }

    /**
     * UserCallbackDialog hook called when validation fails; it shows the empty-fields alert and
     * keeps the user on this step.
     */
    override fun completeAllTheRequiredFields() {
        HandleErrorDialog.createAlertDialogEmptyFields(requireContext())

    }

    /**
     * Hides the first item of the menu for this screen; getItem(0) throws if the menu has no
     * items.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val notificationsItem: MenuItem = menu.getItem(0)
        notificationsItem.isVisible = false
    }
}
