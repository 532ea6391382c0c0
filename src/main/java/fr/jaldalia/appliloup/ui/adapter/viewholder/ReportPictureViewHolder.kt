/*
 * Shows one report media entry in a row that holds both a video view and an image view, and picks
 * one of them from the URL's extension.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.show

class ReportPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setData(mediaUrl : String){
        // The suffix runs from the last dot and includes the dot: "a/b/clip.mp4" gives ".mp4" and
        // "a/b/photo.jpg" gives ".jpg".
        val filetype = mediaUrl.substring(mediaUrl.lastIndexOf("."))
        // Same rule as the full-screen viewer: an ".mp4" file plays, anything else is a picture.
        if (filetype == ".mp4") setUpVideoView(mediaUrl) else setUpImageView(mediaUrl)
    }

    /**
     * Attaches a MediaController for play, pause and seek; only the path is set here, and start()
     * is never called.
     */
    private fun setUpVideoView(mediaUrl: String){
        itemView.findViewById<VideoView>(R.id.videoReport).apply {
            setVideoPath(mediaUrl)
            val controller = MediaController(context)
            controller.setMediaPlayer(this)
            setMediaController(controller)
            requestFocus()
            show(this)
            // The picture is the row's view, beside this video, not inside it.
            itemView.findViewById<ImageView>(R.id.picturesReport)?.let {
                hide(it)
            }
        }
    }
    private fun setUpImageView(mediaUrl: String){
        // Each branch calls show on its own view and hide on the other, so a recycled row that
        // last held the other media kind is switched over.
        itemView.run {
            // Glide.with(View) ties the load to this view, and loading into the same ImageView
            // cancels any earlier request for it.
            Glide.with(this).load(mediaUrl)
                .into(findViewById(R.id.picturesReport))
            show(findViewById<ImageView>(R.id.picturesReport))
            hide(findViewById(R.id.videoReport))
        }
    }
    companion object{
        fun create(parent : ViewGroup) : ReportPictureViewHolder{
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.viewholder_picture_report , parent, false)
            return ReportPictureViewHolder(view)
        }
    }

}
