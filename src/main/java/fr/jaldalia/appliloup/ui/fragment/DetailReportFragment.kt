/*
 * Shows the details of either a report or a shape folder. It reads whichever of the two the
 * activity-scoped MyReportsViewModel holds, copies its fields into text views, and splits its
 * media paths into a picture list and a PDF list, both prefixed with BASE_URL. It also feeds three
 * adapters and wires the map and edit buttons. The adapters get this fragment as their handler, so
 * item taps come back through showPicture, loadPDF and openWebLink. onCreateView must run first:
 * it fetches the view model and the fromMap flag that onViewCreated and the callbacks depend on.
 * When both a report and a shape are present, the shape block runs second and overwrites what the
 * report block set.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.handler.PDFHandler
import fr.jaldalia.appliloup.handler.PicturesHandler
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.adapter.LinkSentAdapter
import fr.jaldalia.appliloup.ui.adapter.ReportMediaAdapter
import fr.jaldalia.appliloup.ui.adapter.ReportPDFAdapter
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel

/**
 * The three implemented interfaces are the callbacks the adapters reach through the `this` passed
 * to them in onViewCreated.
 */
class DetailReportFragment : Fragment(), PicturesHandler, PDFHandler, WebLink {

    private lateinit var myReportsViewModel: MyReportsViewModel
    /**
     * Left uninitialized when the view model has no report; onViewCreated checks isInitialized
     * before touching it. It keeps a value from an earlier view of this same fragment instance if
     * the view model later returns null.
     */
    private lateinit var report: Report
    /**
     * Same lifecycle as report: it is set only from a non-null view model value and is checked
     * with isInitialized before use.
     */
    private lateinit var shape: ShapeFolder

    private lateinit var reportMediaAdapter: ReportMediaAdapter
    private lateinit var reportPDFAdapter: ReportPDFAdapter
    private lateinit var linkSentAdapter: LinkSentAdapter

    /**
     * Tells which of two navigation actions to use for both editing and showing a picture. It
     * defaults to true when the fragment has no arguments.
     */
    private var fromMap = true
    /**
     * Kept across view recreations and cleared before each refill, so media from an earlier pass
     * are not listed twice.
     */
    private val mediaList = mutableListOf<String>()
    private val pdfList = mutableListOf<String>()

    /**
     * Keys shared with callers: PICTURE_PATH goes into the overlay bundle, LAT and LNG go into the
     * MapActivity extras, and FROM_MAP names the argument read in onCreateView.
     */
    companion object ReportIntent {
        const val PICTURE_PATH = "picture_path"
        const val REPORT_LAT = "lat"
        const val REPORT_LNG = "lng"
        const val FROM_MAP = "fromMAP"
        // Prefix joined by plain string concatenation to each media path, so whether the result
        // has a slash between the two parts depends on the stored paths.
        val BASE_URL = HttpClientManager.host("https://media-host.example")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, not the fragment, so this is the same view model instance that
        // other fragments of the activity use to select the report or shape shown here.
        myReportsViewModel = ViewModelProvider(
            activity ?: throw IllegalStateException("illegal Activity"),
            MyReportsViewModel.Factory
        )[MyReportsViewModel::class.java]

        val bundle = arguments
        if (bundle != null) {
            // The literal key matches FROM_MAP.
            fromMap = bundle["fromMAP"] as Boolean
        }

        // The drawer stays disabled while this screen is shown. The host activity must implement
        // DrawerLocker, otherwise the cast throws ClassCastException.
        setHasOptionsMenu(true)
        (requireActivity() as DrawerLocker).setDrawerEnabled(false)

        return inflater.inflate(R.layout.fragment_report_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val detailDateObs = view.findViewById<TextView>(R.id.detailDateObs)
        val detailHeaderTitle = view.findViewById<TextView>(R.id.detailHeaderTitle)
        val detailReportTitle = view.findViewById<TextView>(R.id.detailReportTitle)
        val detailNameAndSurname = view.findViewById<TextView>(R.id.detailNameAndSurname)
        val detailPhoneNumber = view.findViewById<TextView>(R.id.detailPhoneNumber)
        val detailStatus = view.findViewById<TextView>(R.id.detailStatus)
        val detailCriteria = view.findViewById<TextView>(R.id.detailCriteria)
        val detailPredator = view.findViewById<TextView>(R.id.detailPredator)
        val detailAnimal = view.findViewById<TextView>(R.id.detailAnimal)
        val detailAnimalHarmed = view.findViewById<TextView>(R.id.detailAnimalHarmed)
        val detailAnimalKilled = view.findViewById<TextView>(R.id.detailAnimalKilled)
        val detailCommentary = view.findViewById<TextView>(R.id.detailCommentary)
        val mediaReportRecyclerView = view.findViewById<RecyclerView>(R.id.mediaReportRecyclerView)
        val pdfReportRecyclerView = view.findViewById<RecyclerView>(R.id.pdfReportRecyclerView)
        val linkSentRecyclerView = view.findViewById<RecyclerView>(R.id.linkSentRecyclerView)
        val seeReportOnMap = view.findViewById<View>(R.id.seeReportOnMap)
        val modifyReport = view.findViewById<View>(R.id.modifyReport)

        // New adapters are created on every view creation, so the lists submitted below always go
        // to adapters bound to the current views.
        reportMediaAdapter = ReportMediaAdapter(this)
        reportPDFAdapter = ReportPDFAdapter(this)
        linkSentAdapter = LinkSentAdapter(this)

        myReportsViewModel.report?.let {
            report = it
        }

        myReportsViewModel.shapeFolder?.let {
            shape = it
        }

        // The four date checks run in order, and each non-empty one overwrites the last. If
        // several are set, observationDate wins over findingDate, then attackDate, then create.
        // Only the first eleven characters of the chosen date string are shown.
        if (this::report.isInitialized) report.let { report ->
            if (report.create != null) {
                if (report.create.date.isNotEmpty()) detailDateObs.text =
                    report.create.date.substring(0, 11)
            }

            if (report.attackDate != null) {
                if (report.attackDate.date.isNotEmpty()) detailDateObs.text =
                    report.attackDate.date.substring(0, 11)
            }

            if (report.findingDate != null) {
                if (report.findingDate.date.isNotEmpty()) detailDateObs.text =
                    report.findingDate.date.substring(0, 11)
            }

            if (report.observationDate != null) {
                if (report.observationDate.date.isNotEmpty()) detailDateObs.text =
                    report.observationDate.date.substring(0, 11)
            }

            detailHeaderTitle.text = getString(R.string.signalement, report.id)

            detailReportTitle.text = getString(R.string.detail_report_title, report.title)


            // If both names are present, the flags choose what is shown: both set gives "lastName
            // firstName", only showName gives the last name, only showFirstName gives the first
            // name, and neither gives the pseudo. If either name is null, the pseudo is shown
            // whatever the flags say.
            report.user.let {
                if (it.firstName != null && it.lastName != null) {
                    if (report.showFirstName && report.showName) {
                        detailNameAndSurname.text = "${it.lastName} ${it.firstName}"
                    } else if (!report.showFirstName && report.showName) {
                        detailNameAndSurname.text = it.lastName
                    } else if (report.showFirstName && !report.showName) {
                        detailNameAndSurname.text = it.firstName
                    } else {
                        detailNameAndSurname.text = it.pseudo
                    }
                } else {
                    detailNameAndSurname.text = it.pseudo
                }
            }
            // The phone line is written only when a mobile exists and showPhone is true; otherwise
            // the view keeps its layout text.
            report.user.mobile?.let {
                if (report.showPhone) {
                    detailPhoneNumber.text = "Tél. : ${report.user.mobile}"
                }
            }

            // The status line combines the type name and the status name. It is written only when
            // a status exists.
            if (report.status != null) {
                detailStatus.text =
                    getString(R.string.status, report.type.name, report.status.name)
            }
            detailCriteria.text = getString(R.string.detail_criteria, report.comment)
            if (report.predator != null) {
                detailPredator.text =
                    getString(R.string.detail_predator, report.predator.name)
            } else {
                detailPredator.text =
                    getString(
                        R.string.detail_predator,
                        getString(R.string.detail_no_predator)
                    )
            }
            // A free-text otherPredator replaces the predator line set just above. With predator
            // null and otherPredator set, the line shows otherPredator, not the no-predator
            // string.
            if (report.otherPredator != null) {
                detailPredator.text =
                    getString(R.string.detail_predator, report.otherPredator)
            }
            if (report.animal != null) {
                detailAnimal.text =
                    getString(R.string.detail_animal, report.animal?.name)
            } else {
                detailAnimal.text =
                    getString(R.string.detail_animal, getString(R.string.detail_no_animal))
            }
            // As with predators, otherAnimal overrides both the chosen animal and the no-animal
            // fallback.
            if (report.otherAnimal != null) {
                detailAnimal.text =
                    getString(R.string.detail_animal, report.otherAnimal)
            }
            detailAnimalHarmed.text =
                getString(R.string.detail_animal_harmed, report.nbInjured)
            detailAnimalKilled.text =
                getString(R.string.detail_animal_killed, report.nbKilled)
            detailCommentary.text = report.freeComment

            mediaList.clear()
            pdfList.clear()
            // Séparer les fichiers PDF des autres médias
            val pdfMedias = report.medias.filter { it.media.contains("pdf") }
            // The split is a case-sensitive substring test on the whole path. A path such as
            // "doc.pdf" goes to the PDF list, while "doc.PDF" goes to the picture list, and so
            // does any path with "pdf" in a folder name.
            val pictureMedias = report.medias.filter { !it.media.contains("pdf") }

            pictureMedias.forEach { media ->
                mediaList.add(BASE_URL + media.media)
            }

            pdfMedias.forEach { media ->
                pdfList.add(BASE_URL + media.media)
            }
            reportMediaAdapter.submitList(mediaList) // Utiliser la liste filtrée
            reportPDFAdapter.submitList(pdfList)
            linkSentAdapter.submitList(report.links)

            // Makes the horizontal media list stop on one item per fling.
            PagerSnapHelper().attachToRecyclerView(mediaReportRecyclerView)

            // Opens the map with this report's coordinates as extras under REPORT_LAT and
            // REPORT_LNG.
            seeReportOnMap.setOnClickListener {
                val intent = Intent(requireContext(), MapActivity::class.java)
                intent.putExtra(REPORT_LAT, report.lat)
                intent.putExtra(REPORT_LNG, report.long)
                startActivity(intent)
            }
        }

        // Unlike the report block, this one has no user or phone section, so those views keep the
        // report's values or their layout text. The date check tests for null only, not for an
        // empty string.
        if (this::shape.isInitialized) shape.let { shapeFolder ->
            if (shapeFolder.observationDate != null) {
                detailDateObs.text =
                    shapeFolder.observationDate.date.substring(0, 11)
            }

            detailHeaderTitle.text = getString(R.string.signalement, shapeFolder.id)

            detailReportTitle.text = getString(R.string.detail_report_title, shapeFolder.titleShape)

            if (shapeFolder.status != null) {
                detailStatus.text =
                    getString(R.string.status, shapeFolder.type.name, shapeFolder.status.name)
            }
            detailCriteria.text = getString(R.string.detail_criteria, shapeFolder.comment)
            if (shapeFolder.predator != null) {
                detailPredator.text =
                    getString(R.string.detail_predator, shapeFolder.predator.name)
            } else {
                detailPredator.text =
                    getString(
                        R.string.detail_predator,
                        getString(R.string.detail_no_predator)
                    )
            }
            if (shapeFolder.otherPredator != null) {
                detailPredator.text =
                    getString(R.string.detail_predator, shapeFolder.otherPredator)
            }
            if (shapeFolder.animal != null) {
                detailAnimal.text =
                    getString(R.string.detail_animal, shapeFolder.animal.name)
            } else {
                detailAnimal.text =
                    getString(R.string.detail_animal, getString(R.string.detail_no_animal))
            }
            if (shapeFolder.otherAnimal != null) {
                detailAnimal.text =
                    getString(R.string.detail_animal, shapeFolder.otherAnimal)
            }
            detailAnimalHarmed.text =
                getString(R.string.detail_animal_harmed, shapeFolder.nbInjured)
            detailAnimalKilled.text =
                getString(R.string.detail_animal_killed, shapeFolder.nbKilled)
            detailCommentary.text = shapeFolder.freeComment
            // Replaces any listener the report block set, so the map opens at the shape's
            // coordinates when both are present.
            seeReportOnMap.setOnClickListener {
                val intent = Intent(requireContext(), MapActivity::class.java)
                intent.putExtra(REPORT_LAT, shapeFolder.lat)
                intent.putExtra(REPORT_LNG, shapeFolder.long)
                startActivity(intent)
            }

            mediaList.clear()
            pdfList.clear()
            // Séparer les fichiers PDF des autres médias
            val pdfMedias = shapeFolder.medias.filter { it.media.contains("pdf") }
            val pictureMedias = shapeFolder.medias.filter { !it.media.contains("pdf") }

            pictureMedias.forEach { media ->
                mediaList.add(BASE_URL + media.media)
            }

            pdfMedias.forEach { media ->
                pdfList.add(BASE_URL + media.media)
            }
            reportMediaAdapter.submitList(mediaList) // Utiliser la liste filtrée
            reportPDFAdapter.submitList(pdfList)
            linkSentAdapter.submitList(shapeFolder.links)

            val snapHelper = PagerSnapHelper()
            try {
                // attachToRecyclerView throws IllegalStateException when the RecyclerView already
                // has a fling listener, as it does when the report block attached a helper first;
                // the catch leaves that first helper in place.
                snapHelper.attachToRecyclerView(mediaReportRecyclerView)
            } catch (e: Exception) {
            }
        }

        // Navigate to the status edit screen of the selected report
        modifyReport.setOnClickListener {
            // Each branch uses an action that belongs to the graph location this fragment was
            // reached from. Navigation rejects an action the current destination does not define.
            if (fromMap) {
                findNavController().navigate(R.id.action_reportDetailFragment_to_editSignalOnlyStatus)
            } else {
                findNavController().navigate(R.id.action_reportDetailFragment_to_editSignalOnlyStatus2)
            }
        }

        // Layout managers and adapters are attached after the lists are submitted; the adapters
        // already hold the data when the RecyclerViews bind to them.
        mediaReportRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mediaReportRecyclerView.adapter = reportMediaAdapter

        pdfReportRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        pdfReportRecyclerView.adapter = reportPDFAdapter


        linkSentRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        linkSentRecyclerView.adapter = linkSentAdapter
    }

    /**
     * Sends the tapped picture URL under PICTURE_PATH. As with the edit button, fromMap picks the
     * action defined at the current graph location: the media overlay from the map path, the
     * picture overlay otherwise.
     */
    override fun showPicture(pictureUrl: String) {
        if (fromMap) {
            findNavController().navigate(
                R.id.action_reportDetailFragment_to_mediaOverlayFragment,
                bundleOf(PICTURE_PATH to pictureUrl)
            )
        } else {
            findNavController().navigate(
                R.id.action_reportDetailFragment_to_pictureOverlayFragment,
                bundleOf(PICTURE_PATH to pictureUrl)
            )
        }
    }

    // The PDF is handed to whichever app handles ACTION_VIEW. When none does, nothing opens.
    override fun loadPDF(pdfURL: String) {
        // Only a data URI is set, with no MIME type, so the app that opens it is chosen from the
        // URI alone.
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(pdfURL)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    // Same delegation as loadPDF: a link that no app can open (one typed without a scheme, say)
    // opens nothing.
    override fun openWebLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
