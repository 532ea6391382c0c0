/*
 * Shows reports on a Google Map and drives the flows that create new reports from it. Once the map
 * is ready, the visible area is loaded through MapViewModel.getAllMarkers and passed to
 * showMapSignal, or read from the local report table when offline; folders are rendered through a
 * ClusterManager and saved shapes as tagged polygons. Tapping a marker or a polygon fills a
 * horizontal bottom list whose items open the detail screen. Filter chips rebuild the cluster
 * items from mapFolders, and the drawing toolbar collects map-centre points into polygonPoints and
 * polygonMarkers before handing them to SignalViewModel. The click listeners that touch googleMap
 * or mClusterManager rely on onMapReady having assigned them first.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Folder
import fr.jaldalia.appliloup.data.model.GeoPoints
import fr.jaldalia.appliloup.data.model.MapSignalResponse
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ReportTable
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.extension.getMarkerType
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.removeAllFromMap
import fr.jaldalia.appliloup.extension.setClickListeners
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.handler.ReportsDetailHandler
import fr.jaldalia.appliloup.handler.dialog.MapNewSignalListener
import fr.jaldalia.appliloup.handler.dialog.MapTypeListener
import fr.jaldalia.appliloup.handler.dialog.NoUserListener
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.ui.adapter.CitySearchAdapter
import fr.jaldalia.appliloup.ui.adapter.MapFilterAdapter
import fr.jaldalia.appliloup.ui.adapter.MarkerInfoAdapter
import fr.jaldalia.appliloup.ui.adapter.ShapesInfoAdapter
import fr.jaldalia.appliloup.ui.dialog.CheckOptionObservationTypeDialog
import fr.jaldalia.appliloup.ui.dialog.MapTypeDialog
import fr.jaldalia.appliloup.ui.dialog.SampleDialog
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.viewmodel.MapViewModel
import fr.jaldalia.appliloup.ui.viewmodel.MyReportsViewModel
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel
import fr.jaldalia.appliloup.utils.MyUrlTileProvider
import fr.jaldalia.appliloup.utils.PermissionManager
import fr.jaldalia.appliloup.utils.PreferencesUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own listener for the map, the choice and login dialogs, the bottom-list adapters,
 * the filter bar and the city search, so dialog and adapter callbacks land in the overrides
 * further down.
 */
class MapFragment : Fragment(), OnMapReadyCallback, MapNewSignalListener, MapTypeListener,
    NoUserListener, ReportsDetailHandler, FilterItemClickListener,
    CheckOptionObservationTypeListener, SearchListener {

    //viewModel
    private lateinit var signalViewModel: SignalViewModel
    internal lateinit var mapViewModel: MapViewModel
    private lateinit var myReportsViewModel: MyReportsViewModel
    private lateinit var citySearchAdapter: CitySearchAdapter

    //bottom sheet
    private var bottomSheetIsShown = false
    /**
     * Holds the reports of one tapped folder, while shapesInfoAdapter gets the tapped shape
     * instead; showMarkerInfo decides which of the two lists is visible.
     */
    private lateinit var markerInfoAdapter: MarkerInfoAdapter
    private lateinit var shapesInfoAdapter: ShapesInfoAdapter

    //Filter Map
    private lateinit var mapFilterAdapter: MapFilterAdapter
    /**
     * Starts true because onViewCreated sets the hide icon, and each tap on downUpFilter flips it
     * together with the icon and the bar's visibility.
     */
    private var isFilterShown = true
    /**
     * Set only by filterArea, so reading it before the first filter throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var filterKey: String
    internal var filterList: List<String> = emptyList()

    //new signal from map bundle
    internal var loadSignal: Int = 0
    /**
     * Read from the "newSignal" argument, as loadSignal is read from "makeNewSignal"; a value of 1
     * makes onViewCreated send the pending point, and the argument is then reset to 0.
     */
    private var newSignal: Int = 0

    //signal draw on map
    private var polygon: Polygon? = null
    /**
     * These three aliases are this fragment seen through each dialog interface, and they are
     * passed to the dialogs it opens.
     */
    private val mapChooseTypeListener: MapTypeListener = this
    private val noUserListener: NoUserListener = this
    private val mapChooseSignalListener: MapNewSignalListener = this
    /**
     * Vertices of the shape being drawn, kept index-aligned with polygonMarkers so that cancelDraw
     * can drop the last point and its marker together.
     */
    private val polygonPoints: MutableList<LatLng> = ArrayList()
    private val polygonMarkers: MutableList<Marker> = ArrayList()
    /**
     * Rebuilt from polygonPoints as GeoPoints each time the shape is validated, then passed to
     * SignalViewModel.
     */
    private val shapePoints: MutableList<GeoPoints> = mutableListOf()
    private var isUserConnected: Boolean = false

    // display reports detail
    private var detailReportLatLng = LatLng(0.0, 0.0)

    //filter
    private val mapObservationTypeValue: LinkedHashMap<String, Pair<List<String>, List<String>>> =
        linkedMapOf()

    /**
     * Taken from MapViewModel in onViewCreated; when it is set, onMapReady moves the camera to its
     * coordinates at zoom 10.
     */
    internal var notificationData: NotificationData? = null

    private var currentZoom = 8f

    //display cluster
    internal lateinit var googleMap: GoogleMap
    /**
     * Assigned only by onOSM, which is why the other map-type handlers check isInitialized before
     * removing it.
     */
    internal lateinit var tileOverlay: TileOverlay

    //display points and shapes
    private val mapMarkers: MutableList<Report> = mutableListOf()
    /**
     * Created in onMapReady. refreshAreaData, filterArea and the renderer all use it, so none of
     * them may run before the map is ready.
     */
    internal lateinit var mClusterManager: ClusterManager<Folder>
    /**
     * Holds every folder of the last area load; the filters pick from it, and
     * displayListReports(String) looks folders up in it by folderNum.
     */
    internal var mapFolders: MutableList<Folder> = mutableListOf()
    /**
     * Polygons drawn by displayShapes, passed to removeAllFromMap before each redraw.
     */
    private val mapPolygon: MutableList<Polygon> = mutableListOf()
    /**
     * Holds the shapes that match the polygon tapped last. onMapReady reads this list and
     * mapFolders both empty as meaning that no data is loaded yet.
     */
    private val shapes: MutableList<ShapeFolder> = mutableListOf()
    /**
     * Source of displayShapes; each drawn polygon's tag is the id that displayListReports(Int)
     * looks up here.
     */
    internal val mapShapes: MutableList<ShapeFolder> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view models are scoped to the host activity, so other screens of the same activity
        // share the same instances, along with the camera position, report and signal steps saved
        // in them.
        signalViewModel = ViewModelProvider(
            activity ?: throw IllegalStateException("Invalid Activity"),
            SignalViewModel.Factory
        )[SignalViewModel::class.java]

        mapViewModel = ViewModelProvider(
            activity ?: throw IllegalStateException("Invalid Activity"),
            MapViewModel.Factory
        )[MapViewModel::class.java]

        myReportsViewModel = ViewModelProvider(
            activity ?: throw IllegalStateException("Invalid Activity"),
            MyReportsViewModel.Factory
        )[MyReportsViewModel::class.java]
        // Arguments exist only when another screen navigates here with a bundle, and only then are
        // the signal flags and the return position read.
        arguments?.let {
            this.loadSignal = it.getInt("makeNewSignal")
            // A position that is not (0,0) makes onMapReady zoom to it at level 15 and load that
            // area.
            detailReportLatLng = myReportsViewModel.latLngBackReport
            newSignal = it.getInt("newSignal")
        }

        (requireActivity() as DrawerLocker).setDrawerEnabled(true)
        return inflater.inflate(R.layout.fragment_map, container, false)
    }


    /**
     * Wires up the view before the map exists: the map callback request, pending signal actions,
     * the three lists, the filter bar and the place search. The filter labels come from string
     * resources, so the when below matches every language's spelling of each category.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // check connexion status
        isUserConnected = PreferencesUtils.isUserConnected(requireContext())

        // getMapAsync calls onMapReady later, so nothing below may use googleMap synchronously.
        val mapFragment = childFragmentManager.findFragmentById(R.id.appMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Opens the same choice dialog as the add button, for screens that navigate here asking
        // for a new signal.
        if (loadSignal == 1) {
            makeNewSignal()
        }

        if (newSignal == 1) {
            sendNewSignal(view = view)
            // Sent once: coming back to this map (back from the validation screen) must not send it again
            arguments?.putInt("newSignal", 0)
        }

        notificationData = mapViewModel.getNotificationData()


        // Only attaches click listeners. Their bodies read googleMap, which exists only after
        // onMapReady.
        actionButtonInitializer()
        // Every emission of the saved-polygon list draws all of its polygons again through
        // drawPolygon(Polygon).
        getAllPolygonsSaved()
        markerInfoAdapter = MarkerInfoAdapter(this)

        // All three lists scroll horizontally. When findViewById returns null, the matching list
        // is simply not set up.
        requireView().findViewById<RecyclerView>(R.id.markerInfoRecyclerView)?.apply {
            adapter = markerInfoAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        shapesInfoAdapter = ShapesInfoAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.shapeInfoRecyclerView)?.apply {
            adapter = shapesInfoAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        mapFilterAdapter = MapFilterAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.filterRecyclerView)?.apply {
            adapter = mapFilterAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        citySearchAdapter = CitySearchAdapter(this)

        val dateSet = listOf(resources.getString(R.string.date))
        val observationTypeSet = resources.getStringArray(R.array.observation_type).toList()
        val animalListSet = resources.getStringArray(R.array.animal_type).toList()
        // Chip order is the date chip first, then the observation types, then the animal types.
        mapFilterAdapter.submitList(dateSet + observationTypeSet + animalListSet)

        requireView().findViewById<ImageView>(R.id.downUpFilter)
            .setImageResource(R.drawable.ic_hide_filter_bar)

        // Each known category label, trimmed and matched in any of its four spellings, is mapped
        // to its options in the current language and to the same array read from the French
        // resources. The entry is stored under the untrimmed label, so onItemClick must receive
        // the label exactly as it was submitted.
        for (filter in mapFilterAdapter.getFiltersItem()) {
            when (filter.trim()) {
                "Signes of presence", "Indice de présence", "Präsenz Indize", "Indici di presenza" -> {
                    val localizedValues = resources.getStringArray(R.array.observation_type_presence_indice)
                        .toList()
                    // Both lists come from the same array id, one resolved in the current locale
                    // and one in French.
                    val frenchValues =
                        getLocalizedResources(Locale.FRENCH)
                            .getStringArray(R.array.observation_type_presence_indice).toList()
                    mapObservationTypeValue.put(filter, Pair(localizedValues, frenchValues))
                }

                "Pack's territory", "Territorio di un branco", "Gebiet eines Rudels", "Territoire d'une meute" -> {
                    val localizedValues = resources.getStringArray(R.array.observation_type_hounds).toList()
                    val frenchValues =
                        getLocalizedResources(Locale.FRENCH)
                            .getStringArray(R.array.observation_type_hounds).toList()
                    mapObservationTypeValue.put(filter, Pair(localizedValues, frenchValues))
                }

                "Tiere", "Animali", "Animals", "Animaux" -> {
                    val localizedValues = resources.getStringArray(R.array.animals_involved).toList()
                    val frenchValues =
                        getLocalizedResources(Locale.FRENCH)
                            .getStringArray(R.array.animals_involved).toList()
                    mapObservationTypeValue.put(filter, Pair(localizedValues, frenchValues))
                }

                "Raubtier", "Predatore", "Predators", "Prédateurs" -> {
                    val localizedValues = resources.getStringArray(R.array.predator).toList()
                    val frenchValues =
                        getLocalizedResources(Locale.FRENCH)
                            .getStringArray(R.array.predator).toList()
                    mapObservationTypeValue.put(filter, Pair(localizedValues, frenchValues))
                }

                "Angriff", "Attacco", "Attacks", "Attaque" -> {
                    val localizedValues = resources.getStringArray(R.array.observation_type_attack).toList()
                    val frenchValues =
                        getLocalizedResources(Locale.FRENCH)
                            .getStringArray(R.array.observation_type_attack).toList()
                    mapObservationTypeValue.put(filter, Pair(localizedValues, frenchValues))
                }
            }
        }

        // Toggles the filter bar, and the value of the branch taken becomes the new isFilterShown.
        requireView().findViewById<ImageView>(R.id.downUpFilter).setOnClickListener {
            isFilterShown = if (isFilterShown) {
                requireView().findViewById<ImageView>(R.id.downUpFilter)
                    .setImageResource(R.drawable.ic_show_filter_bar)
                requireView().findViewById<View>(R.id.mapFilterBar).hide()
                false
            } else {
                requireView().findViewById<ImageView>(R.id.downUpFilter)
                    .setImageResource(R.drawable.ic_hide_filter_bar)
                requireView().findViewById<View>(R.id.mapFilterBar).show()
                true
            }
        }

        //bottom sheet snap
        val snapHelper: SnapHelper = PagerSnapHelper()
        // Snapping is attached to the report list only, so that list moves one card at a time
        // while the shape list scrolls freely.
        snapHelper.attachToRecyclerView(requireView().findViewById(R.id.markerInfoRecyclerView))

        // The guard skips initialisation when an earlier view of this screen has already done it.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(), getString(R.string.google_maps_search_key))
        }

        val autocompleteFragment = childFragmentManager
            .findFragmentById(R.id.autoCompleteFragment) as AutocompleteSupportFragment

        autocompleteFragment.view?.setBackgroundColor(Color.WHITE)
        // Only these fields are returned. LAT_LNG must stay in the list, because onPlaceSelected
        // dereferences place.latLng with !!.
        autocompleteFragment.setPlaceFields(
            listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG
            )
        )
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) = Unit
            override fun onPlaceSelected(place: Place) {
                place.latLng
                // Zooms to the chosen place at level 13.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.latLng!!, 13f))
            }
        })
    }

    /**
     * Copies the current configuration before changing its locale, so the fragment's own resources
     * keep their language. createConfigurationContext then yields resources resolved for
     * desiredLocale, which is how the French option lists are read.
     */
    fun getLocalizedResources(desiredLocale: Locale): Resources {
        var conf = requireContext().resources.configuration
        conf = Configuration(conf)
        conf.setLocale(desiredLocale)
        val localizedContext = requireContext().createConfigurationContext(conf)
        return localizedContext.resources
    }

    /**
     * Positive clicks are handled by MapFragmentRangeDatePickerListener, which is constructed with
     * this fragment.
     */
    private fun openRangeDatePicker() {
        val picker =
            MaterialDatePicker.Builder.dateRangePicker().setTitleText("Select dates").build()
        picker.show(childFragmentManager, "DatePicker")

        picker.addOnPositiveButtonClickListener(MapFragmentRangeDatePickerListener(this))
    }

    /**
     * Formats epoch milliseconds as month/day/year in the default time zone; for example, 86400000
     * gives 01/02/1970 when that zone is UTC.
     */
    internal fun Long.convertToDate(): String {
        val date = Date(this)
        val formatter: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.FRANCE)
        return formatter.format(date)
    }

    /**
     * PermissionManager receives the activity, the context, the requested permissions and this
     * fragment.
     */
    private fun getLocationPermission() {
        PermissionManager().checkPermission(
            requireActivity(),
            requireContext(),
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            this
        )
    }

    /**
     * Ignores which permissions were granted and runs initUserLocation again, which decides from
     * the current grant state.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        initUserLocation()
    }

    /**
     * Either location permission is enough to enable the my-location layer. Only when both fine
     * and coarse access are denied is the layer turned off and permission requested. The
     * MissingPermission lint is suppressed because the check is done by hand.
     */
    @SuppressLint("MissingPermission")
    private fun initUserLocation() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = false
            getLocationPermission()
        } else {
            googleMap.isMyLocationEnabled = true
        }
    }

    /**
     * Needs googleMap to be set; onMapReady calls this right after assigning the map.
     */
    private fun initMapControls() {
        initUserLocation()

        // Reads the folder number from the snippet that MapClusterIconRender sets. Returning true
        // consumes the tap, so the default info window and camera move do not happen. onMapReady
        // later registers mClusterManager as the marker click listener, which replaces this one.
        googleMap.setOnMarkerClickListener { marker ->
            val folderNum = marker.snippet
            displayListReports(folderNum)
            true
        }

        googleMap.setOnPolygonClickListener { clickedPolygon ->
            val shapeId = clickedPolygon.tag
            // Only polygons drawn by displayShapes carry a tag, which is the Int shape id. The
            // polygon being drawn for a new report has none, and a tap on it opens nothing.
            (shapeId as? Int)?.let { displayListReports(it) }
        }
    }

    /**
     * Finds the tapped folder by folderNum and shows its reports in the marker list. Both backing
     * lists are cleared first, and when no folder matches, the panel is left as it was.
     */
    private fun displayListReports(folderNum: String) {
        mapMarkers.clear()
        shapes.clear()

        mapFolders.forEach { folder ->
            if (folder.folderNum == folderNum) {
                val folderReports: List<Report>? = folder.reports
                folderReports?.let {
                    mapMarkers.addAll(it)
                    markerInfoAdapter.submitList(mapMarkers)
                    showMarkerInfo(true)
                }
            }
        }
    }

    /**
     * Opens the bottom panel and hides the floating buttons, zoom bar and scale so they do not
     * overlap it. A map tap handled in onMapReady undoes this while bottomSheetIsShown is true.
     * isMarker picks which of the two lists is visible.
     */
    private fun showMarkerInfo(isMarker: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.markerInfoContainer).show()
        requireView().findViewById<ConstraintLayout>(R.id.containerFAB).hide()
        requireView().findViewById<ConstraintLayout>(R.id.zoom).hide()
        requireView().findViewById<MapScaleView>(R.id.scaleView).hide()
        bottomSheetIsShown = true
        if (isMarker) {
            requireView().findViewById<RecyclerView>(R.id.shapeInfoRecyclerView).hide()
            requireView().findViewById<RecyclerView>(R.id.markerInfoRecyclerView).show()
        } else {
            requireView().findViewById<RecyclerView>(R.id.shapeInfoRecyclerView).show()
            requireView().findViewById<RecyclerView>(R.id.markerInfoRecyclerView).hide()
        }
    }


    /**
     * Polygon counterpart of displayListReports(String): it keeps the shapes in mapShapes whose id
     * equals the polygon tag and shows them in the shape list.
     */
    private fun displayListReports(polygonId: Int) {
        mapMarkers.clear()
        shapes.clear()
        mapShapes.forEach { shape ->
            if (shape.id == polygonId) {
                shapes.add(shape)
                shapesInfoAdapter.submitList(shapes)
                showMarkerInfo(false)
            }
        }
    }

    /**
     * Observed with the view lifecycle, so each new view subscribes again and redraws the saved
     * polygons.
     */
    private fun getAllPolygonsSaved() {
        mapViewModel.getPolygon().observe(viewLifecycleOwner) {
            it.forEach { polygon ->
                drawPolygon(polygon)
            }
        }
    }

    /**
     * The point is stored locally in every case, as sent only when the server created it. Validation
     * and navigation happen only when online, once the validation result arrives.
     */
    private fun sendNewSignal(view: View) {
        // Validation answers through LiveData, so the store and the navigation both happen in the
        // observer once the answer arrives.
        if (isNetworkAvailable()) {
            signalViewModel.validatePoint(
                PreferencesUtils.getString(
                    "userSID",
                    "",
                    requireContext()
                )
            ).observe(viewLifecycleOwner) {
                view.findViewById<ProgressBar>(R.id.mapProgressBar)?.hide()
                // Only "created" counts as sent; any other answer leaves the row for the next sync.
                signalViewModel.storePointToDB(requireActivity().application, it == "created").observe(viewLifecycleOwner) { }
                if (it == "created") navigateThroughFragment()
            }
        } else {

        // Offline, so the row is stored as not sent.
        signalViewModel.storePointToDB(
            requireActivity().application,
            isNetworkAvailable()
        ).observe(viewLifecycleOwner) { }
        }
    }

    /**
     * Goes to the validation screen with its message and the action id that screen uses to return
     * here. By then onViewCreated has already reset newSignal to 0, so the point is not sent
     * again.
     */
    private fun navigateThroughFragment() {
        findNavController().navigate(
            R.id.action_mapFragment_to_validationFragment,
            bundleOf(
                "signalValidKey" to "Votre signalement a bien\n été pris en compte\n",
                "actionNavigateKey" to R.id.action_validationFragment_to_mapFragment
            ),
        )
    }

    /**
     * Drops the cluster items, mapFolders and shapes before loading, so only the new area's data
     * is shown. The corners of the visible region are sent as strings: north-east first, then
     * south-west.
     */
    private fun refreshAreaData(neLatLng: LatLng, swLatLng: LatLng) {
        mClusterManager.clearItems()
        mapFolders.clear()
        shapes.clear()

        val nLat = neLatLng.latitude.toString()
        val nLong = neLatLng.longitude.toString()
        val sLat = swLatLng.latitude.toString()
        val sLong = swLatLng.longitude.toString()

        // Falls back to the local report table when offline or when starting the request throws.
        // Errors raised later inside the observer are not caught here.
        try {
            if (isNetworkAvailable()) {
                mapViewModel.getAllMarkers(
                    PreferencesUtils.getString(
                        "userSID", "",
                        requireContext()
                    ),
                    nLat, nLong,
                    sLat, sLong
                ).observe(
                    viewLifecycleOwner
                ) {
                    // showMapSignal runs in the view's lifecycleScope, so it is cancelled if the
                    // view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch { showMapSignal(it) }
                    // The tiny zoom change makes the camera move and then go idle. That reaches
                    // mClusterManager, registered as the idle listener, which renders the new
                    // items.
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                googleMap.cameraPosition.target.latitude,
                                googleMap.cameraPosition.target.longitude
                            ),
                            googleMap.cameraPosition.zoom + 0.00001f
                        )
                    )
                }
            } else {
                getPublicationInDB()
            }
        } catch (e: Exception) {
            getPublicationInDB()
        }
    }


    /**
     * Shows the reports stored locally. The progress bar is hidden straight away, before the
     * observer delivers the rows, and the markers are drawn in a main-thread scope that is not
     * tied to the view lifecycle.
     */
    internal fun getPublicationInDB() {
        myReportsViewModel.getReportDB(requireActivity().application)
            .observe(viewLifecycleOwner) {
                CoroutineScope(Dispatchers.Main).launch {
                    displayReportMarkers(it.toMutableList())
                }
            }
        requireView().findViewById<ProgressBar>(R.id.mapProgressBar).hide()
    }


    /**
     * Redraws every shape in mapShapes as a clickable polygon after passing the previous ones to
     * removeAllFromMap. The tag set to the shape id is what the polygon click listener passes to
     * displayListReports(Int).
     */
    internal fun displayShapes() {
        mapPolygon.removeAllFromMap()
        mapShapes.forEach { shape ->
            val polygonOptions =
                PolygonOptions().fillColor(Color.parseColor("#66FF0000")).clickable(true)

            shape.shape.points.forEach { points ->
                polygonOptions.add(LatLng(points.lat, points.lng))
            }

            val polygon = googleMap.addPolygon(polygonOptions)
            polygon.tag = shape.id
            mapPolygon.add(polygon)
        }
    }

    /**
     * Exposes the vector-to-bitmap conversion to callers that hold only this fragment.
     */
    internal fun markerIconFromVector(vectorResourceId: Int): BitmapDescriptor {
        return bitmapDescriptorFromVector(requireContext(), vectorResourceId)
    }

    /**
     * Rasterises a vector drawable for use as a marker icon. The bounds shrink the drawing by
     * 1.75, but the bitmap keeps the full intrinsic size; for example, a 70x105 drawable is drawn
     * as 40x60 in the top-left corner of a 70x105 bitmap, with the rest left transparent. A
     * missing resource throws at the !!.
     */
    private fun bitmapDescriptorFromVector(
        context: Context,
        vectorDrawableResourceId: Int
    ): BitmapDescriptor {
        val background = ContextCompat.getDrawable(context, vectorDrawableResourceId)
        background!!.setBounds(
            0,
            0,
            (background.intrinsicWidth / 1.75).toInt(),
            (background.intrinsicHeight / 1.75).toInt()
        )
        val bitmap = Bitmap.createBitmap(
            background.intrinsicWidth,
            background.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        background.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Installs the listeners for the floating buttons, the zoom bar and the two drawing modes,
     * shape and point. Every body that touches the map needs googleMap, so taps before onMapReady
     * would throw.
     */
    private fun actionButtonInitializer() {
        requireView().findViewById<FloatingActionButton>(R.id.addNewSignal).setOnClickListener {
            makeNewSignal()
        }

        requireView().findViewById<FloatingActionButton>(R.id.chooseMapType).setOnClickListener {
            MapTypeDialog(requireActivity(), mapChooseTypeListener).show()
        }

        requireView().findViewById<Button>(R.id.doReload).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.mapProgressBar).show()
            // Reloads the area currently on screen, using the corners of the visible region.
            refreshAreaData(
                (googleMap.projection.visibleRegion.latLngBounds.northeast),
                (googleMap.projection.visibleRegion.latLngBounds.southwest)
            )
        }

        requireView().findViewById<Button>(R.id.doZoomIn).setOnClickListener {
            // Zooms in by one level from the current zoom, for example from 8.0 to 9.0.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.cameraPosition.zoom + 1))
        }

        requireView().findViewById<Button>(R.id.doZoomOut).setOnClickListener {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.cameraPosition.zoom - 1))
        }

        requireView().findViewById<Button>(R.id.doRecenter).setOnClickListener { }

        requireView().findViewById<FloatingActionButton>(R.id.drawNewPolygon).setOnClickListener {
            startNewShape()
        }

        // The new vertex is the camera target, the map point at the centre of the view, so the
        // user pans the map to place each point.
        requireView().findViewById<ImageButton>(R.id.addPoint).setOnClickListener {

            val latLng = LatLng(
                googleMap.cameraPosition.target.latitude,
                googleMap.cameraPosition.target.longitude
            )

            val polygonMarker = googleMap.addMarker(MarkerOptions().position(latLng))
            polygonMarkers.add(polygonMarker!!)

            polygonPoints.add(latLng)
            // Redraws the outline from all points so far; drawPolygon removes the previous outline
            // first.
            drawPolygon(polygonPoints)
        }

        requireView().findViewById<Button>(R.id.cancelAddShape).setOnClickListener {
            // The outline is removed here because clearPolygonDrawing only forgets the reference
            // to it.
            polygon?.remove()
            clearPolygonDrawing()
            requireView().findViewById<ConstraintLayout>(R.id.containerFAB).show()
            requireView().findViewById<ConstraintLayout>(R.id.containerDrawShape).hide()
            requireView().findViewById<ConstraintLayout>(R.id.containerNewShapeButton).hide()
        }

        requireView().findViewById<ImageButton>(R.id.cancelDraw).setOnClickListener {
            // Undo removes the last point and its marker together, keeping both lists aligned, and
            // redraws the outline only if points remain.
            if (polygonPoints.size > 0) {
                polygonPoints.removeAt(polygonPoints.size - 1)
                polygonMarkers[polygonMarkers.size - 1].remove()
                polygonMarkers.removeAt(polygonMarkers.size - 1)
                if (polygonPoints.size > 0) {
                    drawPolygon(polygonPoints)
                }
            }
        }

        requireView().findViewById<Button>(R.id.validateShape).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.mapProgressBar).show()
            // rebuild the shape from the points currently drawn
            shapePoints.clear()
            polygonPoints.forEach { point ->
                shapePoints.add(GeoPoints(point.latitude, point.longitude))
            }
            // A polygon needs at least three vertices: three points are accepted, while two bring
            // up the alert below. The first vertex doubles as the report's position.
            if (shapePoints.size > 2) {
                signalViewModel.signalStepOne = signalViewModel.prepareFirstStep(
                    shapePoints[0].lat,
                    shapePoints[0].lng,
                    true,
                    shapePoints.toList(),
                    requireContext()
                )
                clearPolygonDrawing()
                requireView().findViewById<ProgressBar>(R.id.mapProgressBar).hide()
                findNavController().navigate(R.id.action_mapFragment_to_signalerFragmentStepTwoBis)
            } else {
                requireView().findViewById<ProgressBar>(R.id.mapProgressBar).hide()
                // Without an activity the builder is null and no dialog appears.
                val builder: AlertDialog.Builder? = activity?.let {
                    AlertDialog.Builder(it, R.style.AlertDialogTheme)
                }
                builder?.setMessage("Merci de dessiner un polygone avant de valider.")
                    ?.setTitle("Attention ")
                    ?.setPositiveButton("ok") { dialog, id ->

                    }
                val dialog: AlertDialog? = builder?.create()
                dialog?.show()
            }
        }

        // A point report takes the camera target as its position and an empty shape list. The
        // prepared first step goes straight to prepareStepTwo before navigating to the second-step
        // screen.
        requireView().findViewById<Button>(R.id.validateSignalPosition).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.mapProgressBar).show()
            val signalStepOne = signalViewModel.prepareFirstStep(
                googleMap.cameraPosition.target.latitude,
                googleMap.cameraPosition.target.longitude,
                true,
                listOf(),
                requireContext()
            )

            signalViewModel.prepareStepTwo(requireContext(), signalStepOne)
            requireView().findViewById<ProgressBar>(R.id.mapProgressBar).hide()
            findNavController().navigate(R.id.action_mapFragment_to_signalerFragmentStepTwoBis)
        }

        // Leaves point mode, restoring the floating buttons and hiding the centre pointer.
        requireView().findViewById<Button>(R.id.cancelAddSignal).setOnClickListener {
            showAddSignalFromMapContainer(false)
        }
    }

    /**
     * Signed-in users choose between placing the report on the map and reporting by town, answered
     * through the MapNewSignalListener overrides. Other users get the login prompt, whose listener
     * is this fragment as NoUserListener.
     */
    private fun makeNewSignal() {
        if (isUserConnected) {
            TwoButtonVerticalDialog(
                requireActivity(), mapChooseSignalListener,
                "Signaler sur la carte (précis)", "Signaler par commune (non précis)",
                getStringResourceByName("create_signal_title", requireContext()),
                getStringResourceByName("create_signal_body", requireContext())
            ).show()
        } else {
            SampleDialog(
                requireActivity(), noUserListener, "Ok",
                "Se Connecter / S'inscrire",
                getStringResourceByName("no_user_title", requireContext()),
                getStringResourceByName("no_user_body", requireContext())
            ).show()
        }
    }

    /**
     * Resets the drawing state: points and vertex markers are removed and the drawing toolbar
     * hides. The outline reference is dropped without removing the polygon, so callers that want
     * it gone call remove first.
     */
    private fun clearPolygonDrawing() {
        polygonPoints.clear()
        for (polygon in polygonMarkers) {
            polygon.remove()
        }
        polygonMarkers.clear()
        requireView().findViewById<ConstraintLayout>(R.id.containerDrawShape).hide()
        this.polygon = null
    }

    /**
     * Order matters here. The camera is restored, the cluster manager and renderer are built,
     * googleMap is assigned before initMapControls uses it, and mClusterManager exists before
     * refreshAreaData clears it. When data from an earlier view is still held, it is rendered
     * again instead of fetched.
     */
    override fun onMapReady(map: GoogleMap?) {
        map?.apply {
            // Restores the camera saved before leaving for a detail screen; without one, the map
            // opens on a fixed default centre at zoom 5.
            mapViewModel.getCameraPosition()?.let {
                animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        it.target,
                        it.zoom
                    )
                )
            } ?: animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(48.580002, 7.75), 5f))

            // Initialize the manager with the clusterManager; manage the way the data is rendered as a collection of items at different zoom levels.
            mClusterManager = ClusterManager(requireContext(), this)
            mClusterManager.renderer = MapClusterIconRender(requireActivity(), this, mClusterManager)

            //Set a listener for clicks
            mClusterManager.setOnClusterItemClickListener {
                displayListReports(it.folderNum)
                true
            }

            mClusterManager.setOnClusterClickListener(FolderClusterClickListener<Folder>(this, this@MapFragment, this))

            setClickListeners(requireContext())

            googleMap = this@apply

            initMapControls()
            // Keeps the scale bar in step with the zoom and the latitude on every camera move.
            setOnCameraMoveListener {
                requireView().findViewById<MapScaleView>(R.id.scaleView)
                    ?.update(
                        googleMap.cameraPosition.zoom,
                        googleMap.cameraPosition.target.latitude
                    )
                mClusterManager
            }

            // From here on the cluster manager re-renders when the camera stops and handles marker
            // taps, replacing the listener set in initMapControls.
            setOnCameraIdleListener(mClusterManager)
            setOnMarkerClickListener(mClusterManager)
            // Removes everything drawn on the map so far before the data is laid out again.
            clear()

            val northeastCurrent =
                (googleMap.projection.visibleRegion.latLngBounds.northeast)
            val southwestCurrent =
                (googleMap.projection.visibleRegion.latLngBounds.southwest)

            // Empty lists mean nothing is loaded yet. Otherwise the folders and shapes kept from
            // before are rendered without a network call.
            if (mapFolders.isEmpty() && shapes.isEmpty()) {
                requireView().findViewById<ProgressBar>(R.id.mapProgressBar)?.show()
                refreshAreaData(
                    northeastCurrent,
                    southwestCurrent
                )
            } else {
                mClusterManager.addItems(mapFolders)
                mClusterManager.cluster()
                displayShapes()
            }

            // A tap on empty map closes the bottom panel and restores the controls that
            // showMarkerInfo hid.
            setOnMapClickListener {
                if (bottomSheetIsShown) {
                    requireView().findViewById<ConstraintLayout>(R.id.markerInfoContainer).hide()
                    requireView().findViewById<ConstraintLayout>(R.id.containerFAB).show()
                    requireView().findViewById<ConstraintLayout>(R.id.zoom).show()
                    requireView().findViewById<MapScaleView>(R.id.scaleView).show()
                    bottomSheetIsShown = false
                }
            }

            // (0,0) stands for no return position, and both coordinates must be non-zero to zoom
            // to the report at level 15 and load its area; a latitude of 0.0 with any longitude
            // counts as none.
            if (detailReportLatLng.latitude != 0.0 && detailReportLatLng.longitude != 0.0) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        detailReportLatLng,
                        15f
                    )
                )
                val nEast =
                    (googleMap.projection.visibleRegion.latLngBounds.northeast)
                val sWest =
                    (googleMap.projection.visibleRegion.latLngBounds.southwest)

                refreshAreaData(
                    nEast,
                    sWest
                )
            }

            // A pending notification moves the camera to its coordinates at zoom 10. Both
            // coordinates must be non-null, since they are dereferenced with !!.
            notificationData?.let {
                CoroutineScope(Dispatchers.Main).launch {
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                it.latitude!!.toDouble(),
                                it.longitude!!.toDouble()
                            ),
                            10f
                        )
                    )
                }
            }
        }
    }

    /**
     * Keeps a single in-progress outline: the previous one is removed before the new one is added
     * and stored in polygon.
     */
    private fun drawPolygon(polygonPoints: MutableList<LatLng>) {
        this.polygon?.remove()
        this.polygon = applyPolygonOptionsToMap(polygonPoints)
    }

    /**
     * Saved polygons are added without being tracked. drawPolygon(List) and
     * clearPolygonDrawing never remove them.
     */
    private fun drawPolygon(polygon: Polygon) {
        val polygonOptions = polygon.points
        applyPolygonOptionsToMap(polygonOptions)
    }

    /**
     * Builds a filled, clickable polygon with no tag, so the polygon click listener opens nothing
     * for it.
     */
    private fun applyPolygonOptionsToMap(polygonPoints: MutableList<LatLng>): Polygon {
        val polygonOptions =
            PolygonOptions().addAll(polygonPoints).fillColor(Color.parseColor("#73FF0000"))
                .clickable(true)
        return googleMap.addPolygon(polygonOptions)
    }

    /**
     * addingMode true enters point mode: the floating buttons hide, and the validate/cancel bar
     * and the centre pointer appear. false reverses this.
     */
    private fun showAddSignalFromMapContainer(addingMode: Boolean) {
        if (addingMode) {
            requireView().findViewById<ConstraintLayout>(R.id.containerFAB).hide()
            requireView().findViewById<ConstraintLayout>(R.id.containerNewSignalButton).show()
            requireView().findViewById<ImageView>(R.id.pointerSignalMap).show()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.containerFAB).show()
            requireView().findViewById<ConstraintLayout>(R.id.containerNewSignalButton).hide()
            requireView().findViewById<ImageView>(R.id.pointerSignalMap).hide()
        }
    }

    //map settings
    override fun onPlan() {
        // tileOverlay exists only after onOSM, so the check avoids reading an unset lateinit
        // property.
        if (this::tileOverlay.isInitialized) {
            tileOverlay.remove()
        }
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    override fun onHybrid() {
        if (this::tileOverlay.isInitialized) {
            tileOverlay.remove()
        }
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
    }

    override fun onSatellite() {
        if (this::tileOverlay.isInitialized) {
            tileOverlay.remove()
        }
        googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
    }

    /**
     * MAP_TYPE_NONE hides the base map, so only the overlay tiles supplied by MyUrlTileProvider
     * are visible.
     */
    override fun onOSM() {
        googleMap.mapType = GoogleMap.MAP_TYPE_NONE
        val tileProvider = MyUrlTileProvider(
            256,
            256, "http://a.tile.opencyclemap.org/cycle/{z}/{x}/{y}.png"
        ) //will just load images from that address

        val tileOverlayOptions = TileOverlayOptions()
        tileOverlayOptions.tileProvider(tileProvider)
        tileOverlay = googleMap.addTileOverlay(tileOverlayOptions) // add them to the map
    }

    //map events
    override fun goToLoginScreen() {
        startActivity(Intent(requireContext(), LoginActivity::class.java))
    }

    override fun onOkDismiss() {}

    /**
     * Uses the same login gate as makeNewSignal. Signed-in users get the drawing toolbar and the
     * shape validate/cancel bar in place of the floating buttons.
     */
    private fun startNewShape() {
        if (isUserConnected) {
            requireView().findViewById<ConstraintLayout>(R.id.containerDrawShape).show()
            requireView().findViewById<ConstraintLayout>(R.id.containerFAB).hide()
            requireView().findViewById<ConstraintLayout>(R.id.containerNewShapeButton).show()
        } else {
            SampleDialog(
                requireActivity(), noUserListener, "Ok",
                "Se Connecter / S'inscrire",
                getStringResourceByName("no_user_title", requireContext()),
                getStringResourceByName("no_user_body", requireContext())
            ).show()
        }
    }

    override fun signalOnMap() {
        showAddSignalFromMapContainer(true)
    }

    /**
     * Skips map placement and goes to the step screen for a town-based report.
     */
    override fun signalWithAddress() {
        findNavController().navigate(R.id.action_mapFragment_to_signalerStepTwoFragment)
    }

    /**
     * Both saved selections are cleared first, so the detail screen sees only this report. The
     * camera is saved so onMapReady can restore it on return, and isShape tells the detail flow
     * whether the report belongs to a shape.
     */
    override fun navigateToDetail(report: Report, isShape: Boolean) {
        myReportsViewModel.saveReport(null)
        myReportsViewModel.saveShapeFolder(null)

        detailReportLatLng = LatLng(0.0, 0.0)

        myReportsViewModel.saveReport(report)
        mapViewModel.saveCurrentPosition(googleMap.cameraPosition)
        signalViewModel.isFromShape = isShape
        findNavController().navigate(R.id.action_mapFragment_to_reportDetailFragment)
    }

    /**
     * Shape variant: stores the shape folder instead of a report and passes fromMAP=true to the
     * detail screen.
     */
    override fun navigateToDetail(report: ShapeFolder) {
        myReportsViewModel.saveReport(null)
        myReportsViewModel.saveShapeFolder(null)
        detailReportLatLng = LatLng(0.0, 0.0)

        myReportsViewModel.saveShapeFolder(report)
        signalViewModel.isFromShape = true
        mapViewModel.saveCurrentPosition(googleMap.cameraPosition)

        findNavController().navigate(
            R.id.action_mapFragment_to_reportDetailFragment,
            bundleOf("fromMAP" to true)
        )
    }

    /**
     * The "Date" chip opens the range picker. Any other label must be a key of
     * mapObservationTypeValue, as filled in onViewCreated, or the !! throws. The dialog gets the
     * localized options along with their French counterparts.
     */
    override fun onItemClick(item: String) {
        if (item == "Date") {
            openRangeDatePicker()
        } else {
            CheckOptionObservationTypeDialog(
                requireActivity(),
                this@MapFragment,
                mapObservationTypeValue[item]!!.first,
                item,
                mapObservationTypeValue[item]!!.second
            ).show()
        }
    }

    /**
     * Called with the options checked for one category. The map is cleared and the cluster items
     * are rebuilt from mapFolders: animal and predator keys match report names ignoring case,
     * while the other categories match the report status name exactly. An empty selection restores
     * all folders and shapes; shapes are not redrawn while a filter is active.
     */
    override fun filterArea(itemCheckedList: List<String>, key: String) {
        googleMap.clear()
        filterList = itemCheckedList
        filterKey = key
        mClusterManager.clearItems()


        if (itemCheckedList.isNotEmpty()) {
            when (key) {
                "Tiere", "Animali", "Animals", "Animaux" -> filterAnimalListReport(filterList)
                "Raubtier", "Predatore", "Predators", "Prédateurs" -> filterPredatorListReport(
                    filterList
                )

                "Signes of presence", "Pack's territory", "Indice de présence", "Territorio di un branco", "Gebiet eines Rudels",
                "Angriff", "Territoire d'une meute", "Attacco", "Attacks", "Attaque", "Präsenz Indize", "Indici di presenza" -> {
                    filterListReport(filterList)
                }
            }
        } else {
            filterList = emptyList()
            mClusterManager.addItems(mapFolders)
            mClusterManager.cluster()
            displayShapes()
        }

        // The tiny zoom nudge, as in refreshAreaData, gets the cluster manager to render the new
        // items.
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    googleMap.cameraPosition.target.latitude,
                    googleMap.cameraPosition.target.longitude
                ),
                googleMap.cameraPosition.zoom + 0.00001f
            )
        )
    }

    /**
     * A folder is kept when one of its reports has an animal whose name equals a checked option
     * ignoring case; for example, "wolf" matches "Wolf".
     */
    private fun filterAnimalListReport(itemCheckedList: List<String>) {
        val folders = mutableListOf<Folder>()
        mapFolders.forEach { folder ->
            folder.reports?.let {
                for (report in it) {
                    for (name in itemCheckedList) {
                        if (report.animal != null && name.equals(
                                report.animal.name,
                                ignoreCase = true
                            )
                        ) {
                            folders.add(folder)
                        }
                    }
                }
            }
        }
        mClusterManager.addItems(folders)
        mClusterManager.cluster()
    }

    /**
     * Same matching as filterAnimalListReport, applied to the predator name.
     */
    private fun filterPredatorListReport(itemCheckedList: List<String>) {
        val folders = mutableListOf<Folder>()
        mapFolders.forEach { folder ->
            folder.reports?.let {
                for (report in it) {
                    for (name in itemCheckedList) {
                        if (report.predator != null && name.equals(
                                report.predator?.name,
                                ignoreCase = true
                            )
                        ) {
                            folders.add(folder)
                        }
                    }
                }
            }
        }
        mClusterManager.addItems(folders)
        mClusterManager.cluster()
    }

    /**
     * Uses an exact, case-sensitive comparison with the report's status name.
     */
    private fun filterListReport(itemCheckedList: List<String>) {
        val folders = mutableListOf<Folder>()
        mapFolders.forEach { folder ->
            folder.reports?.let {
                for (report in it) {
                    for (name in itemCheckedList) {
                        if (name == report.status.name) {
                            folders.add(folder)
                        }
                    }
                }
            }
        }
        mClusterManager.addItems(folders)
        mClusterManager.cluster()
    }


    /**
     * Geocoder looks up at most 10 places by name, synchronously on the calling thread, and the
     * results go to citySearchAdapter.
     */
    private fun getCityByName(city: String) {
        val geocoder = Geocoder(context)
        val addresses = geocoder.getFromLocationName(city, 10)
        citySearchAdapter.submitList(addresses)
    }

    /**
     * Zooms to the chosen town at level 20.
     */
    override fun sendCitySelect(city: LatLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(city, 20f))
    }

    /**
     * Clears everything drawn on the map and reloads the visible area, so the markers are rebuilt
     * from fresh data.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        googleMap.clear()
        refreshAreaData(
            (googleMap.projection.visibleRegion.latLngBounds.northeast),
            (googleMap.projection.visibleRegion.latLngBounds.southwest)
        )
    }

    /**
     * Renders each Folder as one pin whose colour depends on its reports, and groups folders into
     * numbered clusters only when many of them overlap.
     */
    inner class MapClusterIconRender(
        private val context: FragmentActivity,
        googleMap: GoogleMap,
        clusterManager: ClusterManager<Folder>
    ) :
        DefaultClusterRenderer<Folder>(context, googleMap, clusterManager) {

        /**
         * getMarkerType of the folder's reports picks the pin: 1 gives orange, 2 gives green, and
         * any other value blue. The snippet carries folderNum for the marker-tap lookup in
         * initMapControls. Folders without reports keep the default marker and get no snippet.
         */
        override fun onBeforeClusterItemRendered(item: Folder, markerOptions: MarkerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions)
            item.reports?.let {
                when (it.getMarkerType()) {
                    1 -> markerOptions.icon(
                        bitmapDescriptorFromVector(
                            context,
                            R.drawable.ic_pin_orange
                        )
                    )

                    2 -> markerOptions.icon(
                        bitmapDescriptorFromVector(
                            context,
                            R.drawable.ic_pin_green
                        )
                    )

                    else -> markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_pin_blue))
                }
                markerOptions.snippet(item.folderNum)
            }
        }

        /**
         * Clusters form only above getMinClusterSize, so 30 folders still render as separate pins
         * while 31 become one cluster.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<Folder>): Boolean {
            return cluster.size > minClusterSize
        }

        override fun getMinClusterSize(): Int {
            return 30
        }

        /**
         * Because getBucket returns the exact size, the label shows the exact count, for example
         * 42 rather than a rounded bucket.
         */
        override fun getClusterText(bucket: Int): String {
            return "$bucket"
        }

        override fun getBucket(cluster: Cluster<Folder>): Int {
            return cluster.size
        }

        /**
         * Same rasterisation as the fragment's helper, scaled by 1/1.75 inside a full-size bitmap,
         * using the activity context given to the renderer.
         */
        private fun bitmapDescriptorFromVector(
            context: Context,
            vectorDrawableResourceId: Int
        ): BitmapDescriptor {
            val background = ContextCompat.getDrawable(context, vectorDrawableResourceId)
            background!!.setBounds(
                0,
                0,
                (background.intrinsicWidth / 1.75).toInt(),
                (background.intrinsicHeight / 1.75).toInt()
            )
            val bitmap = Bitmap.createBitmap(
                background.intrinsicWidth,
                background.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            background.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
}
