/*
 * Third step of the signal form: the user sets the public and neighbour-alert switches, picks how
 * many days pass before the signal goes public, and adds links and media files. Picked media come
 * back through onActivityResult and are converted to Base64 on the IO dispatcher. Each result is
 * then added on the main thread to two parallel lists: the URI string in mediaPick for display,
 * and the encoded content in mediaBase64. Both lists must stay index-aligned, which
 * onRemoveMediaClick relies on. The validate button hands the switches, date text, encoded media
 * and links to the activity-scoped SignalViewModel, then navigates to step four.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Base64OutputStream
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText

import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.DateBeforePublic
import fr.jaldalia.appliloup.extension.attachTo
import fr.jaldalia.appliloup.extension.convertDateToString
import fr.jaldalia.appliloup.extension.getFileName
import fr.jaldalia.appliloup.extension.getPath
import fr.jaldalia.appliloup.extension.getStringResourceByName
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.setOnSwitchClickListener
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.activity.DrawerLocker
import fr.jaldalia.appliloup.ui.adapter.LinkPickAdapter
import fr.jaldalia.appliloup.ui.adapter.MediaPickAdapter
import fr.jaldalia.appliloup.ui.dialog.HandleErrorDialog
import fr.jaldalia.appliloup.ui.dialog.SingleButtonDialog
import fr.jaldalia.appliloup.ui.dialog.TwoButtonVerticalDialog
import fr.jaldalia.appliloup.ui.viewmodel.SignalViewModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.Calendar

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment acts as its own listener for item removal in both adapters and for the picker
 * callbacks that the dialogs receive through this.
 */
@Suppress("UNUSED_EXPRESSION")
class SignalerStepThreeFragment : Fragment(), AddMediaListener, RemoveListener, PDFConverterHandler{

    internal lateinit var mediaPickAdapter: MediaPickAdapter
    /**
     * URI strings of converted media, in the order their conversions finished; shown by
     * mediaPickAdapter.
     */
    internal val mediaPick = mutableListOf<String>()
    /**
     * Base64 content; the entry at index i belongs to mediaPick[i], because every branch appends
     * to both lists in the same block.
     */
    internal val mediaBase64 = mutableListOf<String>()
    private lateinit var linkPickAdapter: LinkPickAdapter
    /**
     * Links longer than five characters, in insertion order; duplicates are kept and passed to the
     * view model as they are.
     */
    private val linkPick = mutableListOf<String>()
    private val removeMediaListener: RemoveListener = this
    private lateinit var signalViewModel: SignalViewModel
    /**
     * Set by initDate to today and replaced on each spinner selection, so it is initialised before
     * anything reads it.
     */
    private lateinit var dateBeforePublic: DateBeforePublic
    private var publicSignal = false
    private var alertNeighbors = false
    /**
     * Formatted form of dateBeforePublic; this is the value sent to the view model, not
     * dateBeforePublic itself.
     */
    private var dayBeforePublicText = ""
    /**
     * A media too large to read in memory shows the same dialog as one too large in the pick loop.
     */
    private val tooLargeMedia = CoroutineExceptionHandler { _, exception ->
        if (exception !is OutOfMemoryError) throw exception
        HandleErrorDialog.createAlertDialogWithTitleAndBody(R.string.too_large_video_title, R.string.too_large_video_body, requireContext())
    }

    companion object {
        /**
         * Gallery and PDF pickers share this code, so onActivityResult cannot tell them apart and
         * sorts results by URI text instead.
         */
        const val REQUEST_CODE = 1
    }

    // region onCreateView
    /**
     * On créer la vue du fragment et code du DrawerLayout
     * @param inflater LayoutInflater permettant l'inflater des différents fragment
     * @param container ViewGroup container du fragment
     * @param savedInstanceState Bundle permettant la restore de l'état du fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws IllegalStateException with this message when the fragment is not attached to an
        // activity.
        val hostActivity = checkNotNull(this.activity) { "Invalid Activity" }

        // Scoping to the host activity makes every fragment of that activity get the same
        // SignalViewModel, which is how the steps pass data along.
        signalViewModel = ViewModelProvider(hostActivity, SignalViewModel.Factory)[SignalViewModel::class.java]
        // Needed for onPrepareOptionsMenu to be called, where the first menu item is hidden.
        setHasOptionsMenu(true)

        // Locked Navigation Drawer
        (requireActivity() as DrawerLocker).setDrawerEnabled(false)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_signaler_step_three, container, false)
    }

    // endregion
    //region onViewCreated
    /**
     * Instancie les vues du fragment et les différentes listener
     * @param view View vue courante
     * @param savedInstanceState Bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner so the observer stops when the view is destroyed; the
        // delay spinner is only visible while the signal is public.
        requireView().findViewById<SwitchCompat>(R.id.signalSwitchPublicSignal).setOnSwitchClickListener().observe(viewLifecycleOwner, {
            publicSignal = it
            if(publicSignal) requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.dayBeforePublic).show()
            else requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.dayBeforePublic).hide()

        })

        requireView().findViewById<SwitchCompat>(R.id.signalSwitchAlertNeighbours).setOnSwitchClickListener().observe(viewLifecycleOwner, {
            alertNeighbors = it
        })

        // Both adapters report removals to this fragment through the RemoveListener callbacks.
        mediaPickAdapter = MediaPickAdapter(removeMediaListener)
        linkPickAdapter = LinkPickAdapter(removeMediaListener)

        // Gives a default of today, so validating without touching the spinner still sends a date.
        initDate()

        // The dialog receives this fragment, which implements goToPDFConverter.
        requireView().findViewById<Button>(R.id.convertLink).setOnClickListener {
            SingleButtonDialog(this.requireActivity() , this).show()
        }

        requireView().findViewById<ImageView>(R.id.buttonAddLink).setOnClickListener {
            // TODO: Check that is a valid link input
            val inputLink = requireView().findViewById<TextInputEditText>(R.id.inputLinkEditText)
            val inputText = inputLink.text

            // Null or short input is ignored silently; for example a four-character entry adds
            // nothing, while a six-character one is added as typed.
            if(inputText != null && inputText.length > 5){
                linkPick.add(inputText.toString())
                linkPickAdapter.submitList(linkPick)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.mediaSelected).apply {
            adapter = mediaPickAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.linkAddRecyclerView).apply {
            adapter = linkPickAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // The dialog receives this fragment, which implements addFromPDF and addFromGallery for
        // its two buttons.
        requireView().findViewById<Button>(R.id.signalAddFiles).setOnClickListener {
            TwoButtonVerticalDialog(
                this.requireActivity(),
                this,
                "Séléctionner PDF(s)",
                "Séléctionner Média(s)",
                getStringResourceByName(
                    "signal_import_media_title",
                    requireContext()
                ),
                getStringResourceByName(
                    "signal_import_media_body",
                    requireContext()
                ),
            ).show()
        }

        // Create an ArrayAdapter using the string array and a default spinner layout.
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.day_before_public,
            android.R.layout.simple_spinner_item
        ).also {
            // Each selection emits a number of days that is added to the current date; Calendar
            // rolls over month and year, so adding 3 days on the 30th of a 31-day month gives day
            // 2 of the next month.
            it.attachTo(requireView().findViewById<SmartMaterialSpinner<CharSequence>>(R.id.dayBeforePublic)).observe(viewLifecycleOwner, { numberNextDayPublic ->

                val dateToSetBeforePublic = Calendar.getInstance()
                dateToSetBeforePublic.add(Calendar.DAY_OF_YEAR, numberNextDayPublic)

                val day = dateToSetBeforePublic.get(Calendar.DAY_OF_MONTH)
                val month = dateToSetBeforePublic.get(Calendar.MONTH)
                val year = dateToSetBeforePublic.get(Calendar.YEAR)

                // Calendar.MONTH is zero-based, so January (0) is stored as 1.
                dateBeforePublic = DateBeforePublic(day, month + 1, year)
                dayBeforePublicText = convertDateToString(dateBeforePublic)
            })
        }

        requireView().findViewById<Button>(R.id.validateSignalStep).setOnClickListener {
                // Passes the live mediaBase64 and linkPick lists, so only conversions that have
                // finished by this click are included.
                signalViewModel.prepareThirdStep(alertNeighbors, publicSignal, dayBeforePublicText, mediaBase64, linkPick)
            findNavController().navigate(R.id.action_signalerStepThreeFragment_to_signalerStepFourFragment)
        }
    }
    //endregion

    private fun initDate() {
        // Same computation as the spinner observer with zero days added.
        val dateToSetBeforePublic = Calendar.getInstance()
        val day = dateToSetBeforePublic.get(Calendar.DAY_OF_MONTH)
        val month = dateToSetBeforePublic.get(Calendar.MONTH)
        val year = dateToSetBeforePublic.get(Calendar.YEAR)
        dateBeforePublic = DateBeforePublic(day, month + 1, year)
        dayBeforePublicText = convertDateToString(dateBeforePublic)
    }

    /**
     * Deprecated function
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            data?.let {

                // clipData is filled when several items were picked; otherwise the single URI is
                // in data.data.
                if (data.clipData != null) {
                    val clipData = data.clipData!!

                    try {
                        val count = clipData.itemCount
                        for (i in 0 until count) {
                            val mediaUri = clipData.getItemAt(i).uri
                            // An item whose file name cannot be resolved is skipped without any
                            // message.
                            val fileName = getFileName(mediaUri, requireContext())

                            fileName?.let {
                                // The item's text form includes its URI, and only the presence of
                                // "image" in it is checked; every other item, including PDFs
                                // picked several at once, goes to the video converter.
                                val mediaTypeString = clipData.getItemAt(i).toString()

                                // CHECK IF IMAGE
                                if (mediaTypeString.contains("image")) {
                                    /*
                                    Class to read the selected image
                                     */
                                    lifecycleScope.launch(tooLargeMedia) {
                                        // Each conversion runs on IO in its own coroutine, which
                                        // ends with this screen. Entries in mediaBase64 and
                                        // mediaPick are appended on the main thread as conversions
                                        // finish, so their order can differ from the order of the
                                        // picks.
                                        withContext(Dispatchers.IO) { ImageConverterClass(requireContext()).readImageAsBase64String(
                                            fileName,
                                            mediaUri,
                                            false
                                        ) }?.let { base64Media ->
                                            mediaBase64.add(base64Media)
                                            // A null result from the converter skips both
                                            // additions, so the two lists stay aligned.
                                            mediaPick.add(mediaUri.toString())

                                            // The coroutine resumes on the UI thread after the
                                            // conversion, so the adapter is updated there.
                                            mediaPickAdapter.submitList(mediaPick)
                                        }
                                    }
                                } else {
                                    // IF IS A VIDEO
                                    lifecycleScope.launch(tooLargeMedia) {
                                        // Same flow as the image branch, using the video
                                        // converter.
                                        withContext(Dispatchers.IO) { VideoConverterClass(requireContext()).readVideoAsBase64String(
                                            fileName,
                                            mediaUri,
                                            false
                                        ) }?.let { base64Media ->
                                            mediaBase64.add(base64Media)
                                            mediaPick.add(mediaUri.toString())

                                            mediaPickAdapter.submitList(mediaPick)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (exception : OutOfMemoryError){
                        // Errors raised inside this loop are caught here; the conversions' own go
                        // to tooLargeMedia, which shows the same dialog.
                        HandleErrorDialog.createAlertDialogWithTitleAndBody(R.string.too_large_video_title, R.string.too_large_video_body, requireContext())
                    }

                }
                else {
                    // A single media was picked
                    val media = data.data!!

                    // A null file name means nothing is added for this pick.
                    val mediaFileName = getFileName(media, requireContext())

                    mediaFileName?.let { fileName ->
                        if(media.toString().contains("image")){

                        // Unlike the multi-pick loop, the single-pick branches test the URI string
                        // itself for "image", "video" and "pdf", in that order.
                        lifecycleScope.launch(tooLargeMedia) {
                            withContext(Dispatchers.IO) { ImageConverterClass(requireContext()).readImageAsBase64String(
                                fileName,
                                media,
                                false
                            ) }?.let{ base64Media ->
                                mediaBase64.add(base64Media)
                                mediaPick.add(media.toString())

                                mediaPickAdapter.submitList(mediaPick)
                            }
                        }
                        }else if(media.toString().contains("video")){

                            // getPath resolves the content URI to a file path; when it returns
                            // null, nothing is read or added.
                            val path = getPath(requireContext(), media)

                            val bOut = ByteArrayOutputStream()
                            // NO_WRAP keeps the encoded text on one line; every 3 input bytes
                            // become 4 output characters.
                            val out = Base64OutputStream(bOut, Base64.NO_WRAP)

                            if (path != null) {
                                // The file is opened on the main thread before the coroutine
                                // starts; only the reading runs on IO.
                                val videoInputStream = FileInputStream(File(path))
                                var read: Int
                                // Up to 400000 bytes are read per call and written straight into
                                // the encoder.
                                val buff = ByteArray(400000)
                                var inputAsString = ""

                                lifecycleScope.launch(tooLargeMedia) {
                                    withContext(Dispatchers.IO) {
                                    // read() returns -1 at the end of the file, which ends the
                                    // loop. The loop also stops on a read of 0 bytes. The file is
                                    // closed once read.
                                    videoInputStream.use { input ->
                                        while (input.read(buff).also { read = it } > 0) {
                                            out.write(buff, 0, read)
                                        }
                                    }
                                    // Closing the encoder writes the last partial group and its
                                    // padding; without it, a file whose length is not a multiple
                                    // of 3 would lose its final 1 or 2 bytes.
                                    out.close()
                                    // Base64 output is plain ASCII, so decoding it as UTF-8 gives
                                    // exactly the encoded characters.
                                    inputAsString = bOut.toByteArray().toString(charset("UTF-8"))
                                    }

                                    // This branch has no null check and always adds an entry to
                                    // both lists once the read finishes.
                                    mediaBase64.add(inputAsString)
                                    mediaPick.add(media.toString())

                                    mediaPickAdapter.submitList(mediaPick)
                                }
                            }
                        }else if(media.toString().contains("pdf")){
                            // Single PDF picks use the generic file converter, with the same null
                            // handling as the image branch.
                            lifecycleScope.launch(tooLargeMedia) {
                                withContext(Dispatchers.IO) { FileConverterClass(requireContext()).readFileAsBase64String(fileName, media, false) }?.let{ base64Media ->
                                    mediaBase64.add(base64Media)
                                    mediaPick.add(media.toString())

                                    mediaPickAdapter.submitList(mediaPick)
                                }
                            }

                        }else {
                            // Any other single file type goes through the same file converter as
                            // PDFs.
                            lifecycleScope.launch(tooLargeMedia) {
                                withContext(Dispatchers.IO) { FileConverterClass(requireContext()).readFileAsBase64String(fileName, media, false) }?.let{ base64Media ->
                                    mediaBase64.add(base64Media)
                                    mediaPick.add(media.toString())

                                    mediaPickAdapter.submitList(mediaPick)
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    private fun getRealPathFromURI(contentURI: Uri): String {
        val cursor: Cursor? = requireContext().contentResolver
            .query(contentURI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(columnIndex)
    }

    // region RemoveListener implementation
    /**
     * On remove media click
     * @param media String
     */
    override fun onRemoveMediaClick(media: String) {
        // Drops the first matching entry, and its encoded content, which shares its index.
        // Nothing happens if there is no match.
        val index = mediaPick.indexOf(media)
        if (index >= 0) mediaBase64.removeAt(index)
        mediaPick.remove(media)
        // The same list instance is resubmitted after each change to refresh the displayed media.
        mediaPickAdapter.submitList(mediaPick)
    }

    override fun onRemoveLinkClick(link: String) {
        // Only the first equal link is removed; later duplicates remain.
        linkPick.remove(link)
        linkPickAdapter.submitList(linkPick)
    }

    override fun addFromGallery() {

        val mimeTypes = arrayOf("image/*","video/*")
        startActivityForResult(
            Intent(Intent.ACTION_GET_CONTENT).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true).setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes),
            REQUEST_CODE
        )
    }

    // endregion

    /**
     * On prepare the options menu
     * @param menu Menu
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Assumes the menu has at least one item; getItem(0) throws on an empty menu.
        val notificationsItem = menu.getItem(0)
        notificationsItem.isVisible = false
    }

    /**
     * ACTION_OPEN_DOCUMENT with the PDF type; a single pick reaches the "pdf" or fallback branch
     * in onActivityResult, while several picks go through the clipData loop.
     */
    override fun addFromPDF() {
        // Designate what it is you're trying to do, in this case
        // choosing a file and "getting content" from that file
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

        // Allow picking several files at once
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // We want a pdf file
        intent.type = "application/pdf"
        // On que l'on commence l'activity qui nous retournera le résultat
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Opens an external converter page in whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no such app exists.
     */
    override fun goToPDFConverter() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.web2pdfconvert.com")
        startActivity(intent)
    }

}
