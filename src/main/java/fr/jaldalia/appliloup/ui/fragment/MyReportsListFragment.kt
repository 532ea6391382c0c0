/*
 * Shows the user's reports in two RecyclerViews and sends a tapped report or shape folder to the
 * detail screen. onCreateView gets three view models scoped to the activity, so what is stored in
 * them here (the chosen report, the isFromShape flag) is shared with the detail fragment in the
 * same activity. onViewCreated then shows the progress bar, sets up both lists through loadReports
 * and wires the add button. loadReports checks the network once and takes one of two paths: it
 * observes getMyReports for the user id kept in preferences, or it rebuilds Report objects from
 * database rows and also fills the pending list. Both navigateToDetail overloads store the chosen
 * item before they navigate.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Animal
import fr.jaldalia.appliloup.data.model.Medias
import fr.jaldalia.appliloup.data.model.MyReportDate
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.data.model.Status
import fr.jaldalia.appliloup.data.model.Type
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.handler.ReportsDetailHandler
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.adapter.MyReportsAdapter
import fr.jaldalia.appliloup.ui.adapter.MyReportsInDBAdapter
import fr.jaldalia.appliloup.ui.viewmodel.MapViewModel
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

/**
 * Lists the user's reports. With a network they come from the server; offline they are rebuilt
 * from the local database, with a second list fed by getSignalNotOnServer.
 */
class MyReportsListFragment : Fragment(), ReportsDetailHandler {
    /**
     * Assigned in onCreateView. It carries the report or shape folder that the detail screen
     * reads, and it serves every database lookup on the offline path.
     */
    internal lateinit var myReportsViewModel: MyReportsViewModel
    /**
     * Used only on the online path, to fetch the user's reports from the server.
     */
    private lateinit var mapViewModel: MapViewModel
    /**
     * Holds isFromShape, which both navigateToDetail overloads set before they navigate.
     */
    private lateinit var signalViewModel: SignalViewModel

    /**
     * Feeds pendingRecyclerView. It receives data only on the offline path, from
     * getSignalNotOnServer.
     */
    private lateinit var myReportsInDBAdapter: MyReportsInDBAdapter
    /**
     * Receives this fragment as its ReportsDetailHandler, so taps on its rows call back into
     * navigateToDetail.
     */
    internal lateinit var myReportsAdapter: MyReportsAdapter
    /**
     * Buffer for reports rebuilt offline. It is kept as a field so every nested observer adds to
     * the same list.
     */
    internal val storedReports: MutableList<Report> = mutableListOf()
    /**
     * saveReport runs before navigate, so the report is already stored in the shared view model
     * when the detail destination starts. isShape is passed on to signalViewModel unchanged.
     */
    override fun navigateToDetail(report: Report, isShape: Boolean) {
        myReportsViewModel.saveReport(report)
        signalViewModel.isFromShape = isShape
        // Both overloads pass fromMAP as false on this action.
        findNavController().navigate(R.id.action_myReportsFragment_to_reportDetailFragment, bundleOf("fromMAP" to false))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The owner is the activity, not the fragment, so these view models outlive this view. If
        // activity is null, the lateinit fields stay unset and the first read of one throws
        // UninitializedPropertyAccessException.
        activity?.apply {
            mapViewModel = ViewModelProvider(this, MapViewModel.Factory).get(MapViewModel::class.java)
            myReportsViewModel = ViewModelProvider(this, MyReportsViewModel.Factory).get(MyReportsViewModel::class.java)
            signalViewModel = ViewModelProvider(this, SignalViewModel.Factory).get(SignalViewModel::class.java)
        }
        // Without this call the system does not invoke onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true)
        (requireActivity() as DrawerLocker).setDrawerEnabled(true)
        return inflater.inflate(R.layout.fragment_signalement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar is hidden by the online observer, including when that response has null
        // reports, or by the first list read from the database offline.
        requireView().findViewById<ProgressBar>(R.id.mySignalsProgressBar).show()
        // Runs here rather than in onCreateView because loadReports and addFirstSignal both call
        // requireView, which throws until the view exists.
        loadReports()
        addFirstSignal()

    }

    /**
     * Unlike the other overload, this one always sets isFromShape to true and stores the item with
     * saveShapeFolder instead of saveReport.
     */
    override fun navigateToDetail(report: ShapeFolder) {
        myReportsViewModel.saveShapeFolder(report)
        signalViewModel.isFromShape = true
        findNavController().navigate(R.id.action_myReportsFragment_to_reportDetailFragment, bundleOf("fromMAP" to false))
    }

    /**
     * Opens MapActivity with the integer extra makeNewSignal set to 1, so the map activity can
     * tell it was opened to create a report.
     */
    private fun addFirstSignal() {
        val mySignalsAddFirstSignalButton =
            requireView().findViewById<Button>(R.id.addFirstSignal)
        mySignalsAddFirstSignalButton.setOnClickListener {
            val intent = Intent(requireContext(), MapActivity::class.java)
            intent.putExtra("makeNewSignal", 1)
            startActivity(intent)
        }
    }

    /**
     * New adapters are made and attached on every call. The network check runs once, so if
     * connectivity changes later the screen keeps its path until the view is created again.
     */
    private fun loadReports() {
        myReportsAdapter = MyReportsAdapter(this)
        myReportsInDBAdapter = MyReportsInDBAdapter()

        requireView().findViewById<RecyclerView>(R.id.reportsRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myReportsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.pendingRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myReportsInDBAdapter
        }

        // Read with an empty default and handed to getMyReports unchanged.
        val userSID = PreferencesUtils.getString("userSID", "", requireContext())

        if (isNetworkAvailable()) {
            mapViewModel.getMyReports(userSID).observe(viewLifecycleOwner, { reportsResponse ->
                val reports = reportsResponse.reports
                // When reports is null, neither the list nor the empty-state container changes.
                // Only the progress bar below is hidden.
                if (reports != null) {
                    if (reports.isNotEmpty()) {
                        myReportsAdapter.submitList(reports)
                    } else {
                        // For an empty list the empty-state container is shown and the list header
                        // is hidden. Nothing here shows them again if a later emission brings
                        // reports.
                        requireView().findViewById<ConstraintLayout>(R.id.containerNoSignal).show()
                        requireView().findViewById<TextView>(R.id.headerTextReports).hide()
                    }
                }

                // Runs on every emission of the server response, whatever the reports field holds.
                requireView().findViewById<ProgressBar>(R.id.mySignalsProgressBar).hide()
            })
        } else {
            // Offline: rebuild each stored report once its type, status, animal and predator names are resolved
            myReportsViewModel.getReportDB(requireActivity().application).observe(viewLifecycleOwner, {
                // Each stored report waits on four nested lookups before it is added. storedReports is
                // emptied on each emission of the stored reports, then filled again.
                requireView().findViewById<ProgressBar>(R.id.mySignalsProgressBar).hide()
                storedReports.clear()
                // Each row starts its own chain of type, status, animal and predator lookups, so
                // the rows finish independently of each other.
                it.forEach { report ->
                    myReportsViewModel.getTypeName(requireActivity().application, report.type).observe(viewLifecycleOwner, { typeName ->
                        myReportsViewModel.getStatusName(requireActivity().application, report.status).observe(viewLifecycleOwner, { statusName ->
                            myReportsViewModel.getAnimalName(requireActivity().application, report.animal).observe(viewLifecycleOwner, { animalName ->
                                myReportsViewModel.getPredatorName(requireActivity().application, report.predator).observe(viewLifecycleOwner, { predatorName ->
                                    val findingDate: MyReportDate = if (report.findingDate != null) {
                                        // The stored date string is wrapped with 0 and an empty
                                        // string for the other two fields. A missing date becomes
                                        // a MyReportDate with an empty first field, never null.
                                        MyReportDate(report.findingDate!!, 0, "")
                                    } else {
                                        MyReportDate("", 0, "")
                                    }

                                    val attackDate: MyReportDate = if (report.attackDate != null) {
                                        MyReportDate(report.attackDate!!, 0, "")
                                    } else {
                                        MyReportDate("", 0, "")
                                    }

                                    val observationDate: MyReportDate = if (report.observationDate != null) {
                                        MyReportDate(report.observationDate!!, 0, "")
                                    } else {
                                        MyReportDate("", 0, "")
                                    }

                                    // The same user, built from the current preferences with id 0,
                                    // is attached to every rebuilt report. User data is not read
                                    // from the row.
                                    val user = User(
                                        0,
                                        PreferencesUtils.getString("userEmail", "", requireContext()),
                                        "",
                                        PreferencesUtils.getString("userLastName", "", requireContext()),
                                        PreferencesUtils.getString("userFirstName", "", requireContext()),
                                        PreferencesUtils.getString("userPhone", "", requireContext()),
                                        PreferencesUtils.getString("userMobile", "", requireContext()),
                                        PreferencesUtils.getString("userPseudo", "", requireContext()),
                                        "", "", "", "", "",
                                        "",
                                        PreferencesUtils.getBoolean("userIsPro", false, requireContext()),
                                        "",
                                        "",
                                )

                                    // statusName!! throws if the status lookup emits null. The
                                    // same applies to typeName and predatorName further down.
                                    val status = Status(report.status.toInt(), statusName!!)

                                    // An animal is built only when report.animal is set, and then
                                    // animalName must be non-null or the !! throws.
                                    storedReports.add(
                                        Report(
                                            id = report.id.toInt(),
                                            title = report.title,
                                            user = user,
                                            address = report.address,
                                            city = report.city,
                                            postalCode = report.postalCode,
                                            lat = report.lat,
                                            long = report.lng,
                                            country = report.country,
                                            showName = report.showName,
                                            showFirstName = report.showFirstName,
                                            showPhone = report.showPhone,
                                            create = MyReportDate(report.create, 0, ""),
                                            update = MyReportDate(report.update, 0, ""),
                                            observationDate = observationDate,
                                            findingDate = findingDate,
                                            attackDate = attackDate,
                                            status = status,
                                            public = report.isPublic,
                                            type = Type(report.type.toInt(), typeName!!, true),
                                            comment = report.comment,
                                            freeComment = report.freeComment,
                                            otherAnimal = report.otherAnimal,
                                            nbInjured = report.nbInjured,
                                            nbKilled = report.nbKilled,
                                            validated = report.validated,
                                            otherPredator = report.otherPredator,
                                            links = report.links,
                                            officialNum = report.officialNum,
                                            isWaiting = report.isWaiting,
                                            medias = report.medias.map { Medias(0, "", it) },
                                            shape = null,
                                            animal = report.animal?.let { Animal(it.toInt(), animalName!!) },
                                            predator = Animal(report.predator.toInt(), predatorName!!)
                                        )
                                    )
                                    // Submitted after each single add. Entries appear in the order
                                    // their predator lookups emit, which can differ from the order
                                    // of the rows in it.
                                    myReportsAdapter.submitList(storedReports)
                                })
                            })
                        })
                    })
                }
            })

            // Runs beside the stored-reports observer, only offline. It never hides the progress
            // bar; that happens in the observer above.
            myReportsViewModel.getSignalNotOnServer(requireActivity().application).observe(viewLifecycleOwner, {
                if (it.isNotEmpty()) {
                    // A non-empty result fills the pending list. An empty one shows
                    // containerPendingReport, and nothing here hides that container again on a
                    // later non-empty emission.
                    myReportsInDBAdapter.submitList(it)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.containerPendingReport).show()
                }
            })
        }
    }

    /**
     * Hides the item at index 0 each time the menu is prepared for this screen. getItem(0) expects
     * the menu to hold at least one item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.getItem(0)
        item.isVisible = false
    }
}
