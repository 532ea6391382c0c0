/*
 * Files two reports with different animals and dates, logs in, and drives the filter bar. It uses
 * the animal dialog first, then the date range picker, and after each checks which tagged titles
 * still have a pin. The main looper is idled after each validation so that posted map updates run
 * before the check. A second test checks that each new MapFilter instance updates through the
 * callback it was created with.
 */
package fr.jaldalia.appliloup.map

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.handler.FilterCallback
import fr.jaldalia.appliloup.map.MapTestSupport.boundRows
import fr.jaldalia.appliloup.map.MapTestSupport.fileReport
import fr.jaldalia.appliloup.map.MapTestSupport.logInFromStart
import fr.jaldalia.appliloup.map.MapTestSupport.mapFragment
import fr.jaldalia.appliloup.map.MapTestSupport.newUser
import fr.jaldalia.appliloup.map.MapTestSupport.waitUntil
import fr.jaldalia.appliloup.ui.fragment.MapFragment
import fr.jaldalia.appliloup.utils.DateSelector as MapDateSelector
import fr.jaldalia.appliloup.utils.MapFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/** Job 6: the filter bar keeps only the folders of the chosen animals, or of a date range. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapFilterTest {

    /**
     * Keeps the titles of reports whose folder has a marker on the map, limited to this test's tag
     * so that other reports are ignored.
     */
    private fun MapFragment.shownTitles(tag: String): Set<String> = googleMap.markers
        .mapNotNull { m -> mapFolders.firstOrNull { it.folderNum == m.snippet } }
        .flatMap { f -> f.reports.orEmpty().map { it.title } }.filter { it.endsWith(tag) }.toSet()

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun anAnimalFilterAndADateRangeKeepOnlyMatchingFolders() {
        val user = newUser()
        val tag = UUID.randomUUID().toString()
        // Observation dates are day-month-year, and only the second falls inside the range picked
        // below.
        fileReport(user, 48.70, 7.60, animal = 1, observationDate = "10-03-2024", title = "sheep $tag")
        fileReport(user, 48.72, 7.62, animal = 3, observationDate = "10-06-2024", title = "cattle $tag")
        val map = logInFromStart(user).get()
        val fragment = mapFragment(map)
        waitUntil("both reports") { fragment.shownTitles(tag).size == 2 }

        val filters = map.findViewById<RecyclerView>(R.id.filterRecyclerView).boundRows(map)
        filters.first { it.findViewById<TextView>(R.id.filterName).text == "Animaux" }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.observationTypeRecyclerView)
        // The list is measured and laid out by hand at 1000 by 2000 so that its rows exist as
        // children to search.
        rows.measure(exactly(1000), exactly(2000))
        rows.layout(0, 0, 1000, 2000)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.observationName).text == "Ovins" }
            .findViewById<CheckBox>(R.id.itemCheckBox).performClick()
        dialog.findViewById<Button>(R.id.validateObservation).performClick()
        // Runs what the validation posted to the main thread before the markers are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("sheep $tag"), fragment.shownTitles(tag))

        // Validating with nothing ticked lifts the filter.
        filters.first { it.findViewById<TextView>(R.id.filterName).text == "Animaux" }.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.validateObservation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, fragment.shownTitles(tag).size)

        filters.first { it.findViewById<TextView>(R.id.filterName).text == "Date" }.performClick()
        // Lets the picker fragment be added under its DatePicker tag.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val picker = fragment.childFragmentManager.findFragmentByTag("DatePicker") as MaterialDatePicker<Pair<Long, Long>>
        // The picker's selector is private, so reflection reads it in order to select days
        // directly.
        val dateSelector = MaterialDatePicker::class.java.getDeclaredField("dateSelector")
            .apply { isAccessible = true }.get(picker) as DateSelector<*>
        // noon is twelve hours in milliseconds, so 2 * noon is one day. Each value is therefore
        // midday of the day that many days after the epoch, away from any day boundary.
        val noon = 43_200_000L
        dateSelector.select(19_870 * 2 * noon + noon) // 2024-05-27
        // The second select closes the range that the first one started.
        dateSelector.select(19_900 * 2 * noon + noon) // 2024-06-26
        picker.requireView().findViewById<Button>(com.google.android.material.R.id.confirm_button).performClick()
        // Only the report dated inside the range keeps a pin.
        waitUntil("the folders of the range") { fragment.shownTitles(tag) == setOf("cattle $tag") }
    }

    @Test
    fun aNewDateFilterUpdatesThroughItsOwnCallback() {
        val updated = mutableListOf<String>()
        fun callback(name: String) = object : FilterCallback { override fun updateMapUI() { updated += name } }
        // Each instance is created with its own callback and switched right away.
        MapFilter.createInstance(MapDateSelector.WEEKLY, callback("week")).switchDateSelector()
        MapFilter.createInstance(MapDateSelector.PICKER, callback("range")).switchDateSelector()
        // The order shows that each switch called the callback of its own instance, not the one
        // created first.
        assertEquals(listOf("week", "range"), updated)
    }
}
