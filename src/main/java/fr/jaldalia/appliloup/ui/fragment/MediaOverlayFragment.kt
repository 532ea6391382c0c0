/*
 * Shows a full-screen viewer for the media path passed under "picture_path". On creation it locks
 * the drawer and asks the activity for the back icon colour. Once the view exists, it restyles
 * whichever of the reports and map toolbars the activity holds and sets the fullscreen window
 * flag. It then picks either a Glide-loaded ZoomageView or a VideoView with a MediaController from
 * the file extension. Taps on the root view toggle the toolbars. onDetach undoes the fullscreen
 * flag and the toolbar styling, and onPrepareOptionsMenu hides the first menu item.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.jsibbold.zoomage.ZoomageView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.activity.BarIconHandler
import fr.jaldalia.appliloup.ui.activity.DrawerLocker

class MediaOverlayFragment : Fragment() {

    /**
     * Set only when arguments exist, hence the isInitialized check before it is read in
     * onViewCreated.
     */
    private lateinit var picturePath: String
    /**
     * True means the next tap shows the toolbars. Both toolbars start shown or hidden as set in
     * onViewCreated, and each tap flips this flag.
     */
    private var showToolBar = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            // If a bundle is present, it must hold a non-null String under this key, or the cast
            // throws.
            picturePath = it.get("picture_path") as String
        }

        // Needed so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true)

        (requireActivity() as DrawerLocker).setDrawerEnabled(false)
        (requireActivity() as BarIconHandler).setBackIconColor(true)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_picture_overlay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each toolbar block runs only when the activity's layout contains that toolbar, since
        // findViewById returns null otherwise.
        if (requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar) != null) {
            // Resources.getColor with a theme argument exists from API 23; older devices go
            // through ContextCompat for the same colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)
                    .setTitleTextColor(resources.getColor(R.color.colorAccent, null))
            }
            else{
                requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)
                    .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)
                    .setBackgroundColor(resources.getColor(R.color.transparenceOverlay, null))
            }
            else{
                requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparenceOverlay
                        )
                    )
            }
            // The reports toolbar starts hidden here while the map toolbar starts shown below, so
            // the first tap shows both and the second hides both.
            requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)
                .hide()
        }

        if (requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)
                    .setTitleTextColor(resources.getColor(R.color.colorAccent, null))
            }
            else{
                requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)
                    .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)
                    .setBackgroundColor(resources.getColor(R.color.transparenceOverlay, null))
            }
            else{
                requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparenceOverlay
                        )
                    )
            }
            requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)
                .show()
        }

        //on masque la bar d'info
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (this::picturePath.isInitialized) {
            //récupérion de l'extension
            val extension = picturePath.substring(picturePath.lastIndexOf("."))
            //display selon la nature du fichier
            when (extension) {
                ".mp4" -> setUpClickedVideoView(picturePath)
                ".jpg", ".png", ".jpeg" -> setUpClickedImageView(picturePath)
            }
        }

        // Flips the visibility of both toolbars on each tap; the safe calls skip a toolbar the
        // activity does not hold.
        view.setOnClickListener {
                if (showToolBar) {
                    requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)?.show()
                    requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)?.show()
                    showToolBar = false
                } else {
                    requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)?.hide()
                    requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)?.hide()
                    showToolBar = true
                }
        }

    }

    /**
     * Plays the video with a controller sized to the full display width, 250 px high and lifted
     * 100 px from the bottom. It makes the VideoView visible and hides the image view, so only one
     * media view shows at a time.
     */
    private fun setUpClickedVideoView(picturePath: String?) {

        val videoClicked = view!!.findViewById<VideoView>(R.id.videoClicked)

        videoClicked.setVideoPath(picturePath)

        //playing the video
        val ctx: Context = videoClicked.context
        val myMediaController = MediaController(ctx)

        //centered controller
        val displayMetrics = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        // Fills displayMetrics so that the controller width matches the display width in pixels.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width: Int = displayMetrics.widthPixels

        // FrameLayout.LayoutParams takes pixel values, so the height and margin are not scaled by
        // screen density.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            width,250
        )
        params.gravity = Gravity.BOTTOM
        params.setMargins(
            0,
            0,
            0,
            100
        )

        myMediaController.setLayoutParams(params)

        myMediaController.alpha = 0.7.toFloat()
        // A timeout of 0 keeps the controller on screen until hide() is called.
        myMediaController.show(0)

        videoClicked.start()

        // The controller drives the VideoView's play, pause and seek, and setMediaController then
        // anchors it to that view.
        myMediaController.setMediaPlayer(videoClicked)

        videoClicked.setMediaController(myMediaController)

        videoClicked.requestFocus()

        videoClicked.show()
        view!!.findViewById<ZoomageView>(R.id.pictureClicked).hide()

    }

    /**
     * Glide loads the file asynchronously into the zoomable image view, which is shown while the
     * video view is hidden.
     */
    private fun setUpClickedImageView(picturePath: String?) {

        //Insertion de la photo
        Glide.with(requireContext())
            .load(
                picturePath
            )
            .into(view!!.findViewById<ZoomageView>(R.id.pictureClicked))

        view!!.findViewById<ZoomageView>(R.id.pictureClicked).show()
        view!!.findViewById<VideoView>(R.id.videoClicked).hide()

    }

    /**
     * Undoes what onViewCreated changed: it clears fullscreen, restores a black title on an accent
     * background, and shows each toolbar present in the activity.
     */
    override fun onDetach() {
        super.onDetach()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        requireActivity().findViewById<MaterialToolbar>(R.id.reportsToolbar)?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.setTitleTextColor(requireActivity().resources.getColor(R.color.blackColor, null))
            }
            else{
                it.setTitleTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.blackColor
                    )
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.setBackgroundColor(requireActivity().resources.getColor(R.color.colorAccent, null))
            }
            else{
                it.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorAccent
                    )
                )
            }
            it.show()
        }

        requireActivity().findViewById<MaterialToolbar>(R.id.mapToolbar)?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.setTitleTextColor(requireActivity().resources.getColor(R.color.blackColor, null))
            }
            else{
                it.setTitleTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.blackColor
                    )
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.setBackgroundColor(requireActivity().resources.getColor(R.color.colorAccent, null))
            }
            else{
                it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
            it.show()
        }

    }

    /**
     * Hides only the first item, and only when the menu has any items; the size check keeps
     * getItem(0) from running on an empty menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        if (menu.size() > 0) {
            val menuItem = menu.getItem(0)
            menuItem.isVisible = false
        }
    }
}
