/*
 * Screen where the user picks how alerts arrive (push, email, SMS), an action radius and a set of
 * departments, then saves them. Two activity-scoped view models feed it: one loads all departments
 * and sends the settings, the other loads the saved settings that pre-fill the checkboxes, slider
 * and checked list. Three lists work together: all departments, the checked ones and the latest
 * search matches. The adapter always shows the checked list, merged with the matches while a
 * search is active.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ramotion.fluidslider.FluidSlider
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.AlertParam
import fr.jaldalia.appliloup.data.model.Department
import fr.jaldalia.appliloup.extension.distinctByCode
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.ui.adapter.DepartmentAdapter
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.ui.viewmodel.NotificationViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils
import java.util.regex.Pattern

/**
 * The view models must be set in onCreateView before onViewCreated uses them, and
 * departmentAdapter must exist before any search or department callback runs.
 */
class NotificationFragment : Fragment(), OnClickDepartmentListener {
    lateinit var departmentAdapter: DepartmentAdapter
    lateinit var reportViewModel: MyReportsViewModel
    private lateinit var notificationViewModel: NotificationViewModel
    /**
     * All departments, empty until the departments LiveData first delivers; search filters over
     * this list.
     */
    private var departments = listOf<Department>()
    /**
     * Checked departments; their codes are what gets saved.
     */
    val departmentsClicked = mutableListOf<Department>()
    /**
     * Matches of the last non-empty query; clearing the query does not reset it, so later add or
     * remove calls merge these matches again.
     */
    private var departmentsFiltered = emptyList<Department>()
    private var goToList: Int = 0
    /**
     * Starts at 50 and is overwritten with the radius sent on validation.
     */
    var sliderValue = 50

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoping to the activity lets both view models outlive this fragment and be shared with
        // other fragments of that activity.
        activity?.let {
            reportViewModel =
                ViewModelProvider(
                    it,
                    MyReportsViewModel.Factory
                ).get(MyReportsViewModel::class.java)
            notificationViewModel =
                ViewModelProvider(it, NotificationViewModel.Factory).get(NotificationViewModel::class.java)
        } ?: throw IllegalStateException("No Activity")
        arguments?.let {
            goToList = it["goToList"] as Int
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigating away does not stop the rest of the setup below from running.
        if (goToList == 1) findNavController().navigate(R.id.action_notificationFragment_to_notificationsListFragment)
        departmentAdapter = DepartmentAdapter(this)
        view.findViewById<RecyclerView>(R.id.recyclerviewDepartment).apply {
            adapter = departmentAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        reportViewModel.getDepartments(
            PreferencesUtils.getString(
                "userSID",
                "",
                requireContext()
            )
        ).observe(viewLifecycleOwner, {
            // A null department list leaves the previous one in place.
            it.departments?.let { departmentList -> departments = departmentList }
        })
        // Saved settings load only when online; otherwise the checkboxes keep their layout
        // defaults and the checked list starts empty.
        if (this.isNetworkAvailable()) {
            notificationViewModel.getAlertParam(
                PreferencesUtils.getString
                    ("userSID", "", requireContext())
            ).observe(viewLifecycleOwner, { it ->
                Handler().postDelayed({
                    // The checkboxes are set 100 ms after the data arrives.
                    requireView().findViewById<CheckBox>(R.id.mobileCB).isChecked =
                        it.push
                    requireView().findViewById<CheckBox>(R.id.emailCB).isChecked =
                        it.email
                    requireView().findViewById<CheckBox>(R.id.smsCB).isChecked =
                        it.sms
                }, 100)
                // The saved departments replace the checked list, so a view made again (back from
                // another screen) shows each one once.
                departmentsClicked.clear()
                it.departmentsCode.forEach { department ->
                    department.checked = true
                    departmentsClicked.add(department)
                }
                departmentAdapter.submitList(departmentsClicked)
                // The radius maps onto the slider's 0 to 1 range, so a saved radius of 50 gives
                // position 0.5.
                requireView().findViewById<FluidSlider>(R.id.selectActionRadius)
                    .setPosition(it.radius.toFloat() / 100)
            })
        }

        // Tapping a whole row toggles its checkbox, again after a 100 ms delay.
        requireView().findViewById<ConstraintLayout>(R.id.mobileNotification).setOnClickListener {
            Handler().postDelayed({
                requireView().findViewById<CheckBox>(R.id.mobileCB).isChecked =
                    !requireView().findViewById<CheckBox>(R.id.mobileCB).isChecked
            }, 100)
        }
        requireView().findViewById<ConstraintLayout>(R.id.emailNotification).setOnClickListener {
            Handler().postDelayed({
                requireView().findViewById<CheckBox>(R.id.emailCB).isChecked =
                    !requireView().findViewById<CheckBox>(R.id.emailCB).isChecked
            }, 100)
        }
        requireView().findViewById<ConstraintLayout>(R.id.smsNotification).setOnClickListener {
            Handler().postDelayed({
                requireView().findViewById<CheckBox>(R.id.smsCB).isChecked =
                    !requireView().findViewById<CheckBox>(R.id.smsCB).isChecked
            }, 100)
        }

        requireView().findViewById<SearchView>(R.id.searchDepartment)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextChange(newText: String?): Boolean {
                    newText?.let { it ->
                        if (newText.isEmpty()) {
                            // With an empty query, only the checked departments are shown.
                            departmentAdapter.submitList(departmentsClicked)
                        } else {
                            // Pattern.quote makes the query literal, so characters like "." or "("
                            // match themselves. Matching ignores case and finds the text anywhere,
                            // so "ar" matches both "Var" and "Ardèche".
                            departmentsFiltered = departments.filter { department ->
                                Pattern.compile(
                                    Pattern.quote(newText),
                                    Pattern.CASE_INSENSITIVE
                                )
                                    .matcher(department.name)
                                    .find()
                            }
                            try {
                                // The union keeps checked departments first, then the new matches,
                                // and drops entries present in both; distinctByCode is then
                                // applied.
                                departmentAdapter.submitList(
                                    ((departmentsClicked union departmentsFiltered).toList() as MutableList<Department>)
                                        .distinctByCode()
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Returning false lets SearchView carry out its own default handling too.
                    return false
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submitting adds nothing, because filtering already happens on each
                    // keystroke.
                    return false
                }
            })

        requireView().findViewById<Button>(R.id.validateNotification).setOnClickListener {
            val sid =
                PreferencesUtils.getString(
                    "userSID",
                    "",
                    requireContext()
                )
            // The slider position is scaled to 0 to 100 and truncated, so 0.427 gives a radius of
            // 42. Only checked departments are sent, not the search matches.
            val alertParam = AlertParam(
                radius = ((requireView()
                    .findViewById<FluidSlider>(R.id.selectActionRadius).position) * 100).toInt()
                    .also { sliderValue = it },
                sms = requireView().findViewById<CheckBox>(R.id.smsCB).isChecked,
                push = requireView().findViewById<CheckBox>(R.id.mobileCB).isChecked,
                email = requireView().findViewById<CheckBox>(R.id.emailCB).isChecked,
                departmentsCode = departmentsClicked.map { it.code }

            )
            // The settings are sent only when the network is available.
            if (this.isNetworkAvailable()) {
                reportViewModel.sendAlertParam(sid, alertParam)
                    .observe(viewLifecycleOwner, {
                        // Only a "created" response leads to the confirmation screen. The bundle
                        // carries the message to show and the action that returns to this screen.
                        if (it == "created"){
                            findNavController().navigate(
                                R.id.action_notificationFragment_to_validationFragment4, bundleOf(
                                    "signalValidKey" to "Les Notifications ont bien été enregistrées",
                                    "actionNavigateKey" to R.id.action_validationFragment4_to_notificationFragment
                                )
                            )
                        }
                    })
            }
        }
    }

    /**
     * The list is rebuilt from the checked departments and the last search matches, so a removed
     * department stays visible, now unchecked, if the current search matched it. If building the
     * list throws, the adapter is given an empty list.
     */
    override fun removeDepartment(department: Department) {
        department.checked = false
        departmentsClicked.remove(department)
        try {
            departmentAdapter.submitList(
                ((departmentsClicked union departmentsFiltered).toList() as MutableList<Department>).distinctByCode()
            )
        } catch (e: Exception) {
            departmentAdapter.submitList(emptyList())
        }
    }

    /**
     * The department is marked checked before the rebuild, so its state matches its place in the
     * checked list. It joins the saved set on the next validation.
     */
    override fun addDepartment(department: Department) {
        department.checked = true
        departmentsClicked.add(department)
        departmentAdapter.submitList(
            ((departmentsClicked union departmentsFiltered).toList() as MutableList<Department>).distinctByCode()
        )
    }
}
