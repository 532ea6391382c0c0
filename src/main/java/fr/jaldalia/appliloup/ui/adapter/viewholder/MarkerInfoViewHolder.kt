/*
 * Fills a map marker's info card from either a Report or a ShapeFolder: a date, the observation
 * type, the predator, the animals involved and a photo loaded by Glide. Both bindData overloads
 * take the first non-null date among the observation, finding and attack dates, fall back to the
 * creation date, and pass its leading characters to parseDate. The photo comes from the first
 * entry of medias. Any exception while building the request clears the image view. Only the Report
 * overload also writes the accuracy line.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MarkerInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    fun bindData(report: Report) {


        val date = report.create.date.substring(0, 10)
        val resultdate = parseDate(date)
        itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate

        // The 11-character cut keeps a 10-character yyyy-MM-dd date plus the character after it,
        // which parseDate trims away. A date string shorter than 11 characters throws here,
        // outside the try block below.
        if (report.observationDate != null) {
            val date = report.observationDate.date.substring(0, 11)
            val resultdate = parseDate(date)
            itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate
        } else {
            if (report.findingDate != null) {
                val date = report.findingDate.date.substring(0, 11)
                val resultdate = parseDate(date)
                itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate
            } else {
                if (report.attackDate != null) {
                    val date = report.attackDate.date.substring(0, 11)
                    val resultdate = parseDate(date)
                    itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate
                } else {
                    val date = report.create.date.substring(0, 11)
                    val resultdate = parseDate(date)
                    itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate
                }
            }
        }

        // A missing type, predator or animal prints as "null" after its label, because the safe
        // call yields null inside the string template.
        itemView.findViewById<TextView>(R.id.cardMarkerObservation).text =
            "Observation : ${report.type?.name}"
        itemView.findViewById<TextView>(R.id.cardMarkerHunter).text =
            "Prédateur : ${report.predator?.name}"
        itemView.findViewById<TextView>(R.id.cardMarkerAnimalsInvolved).text =
            "Animaux concernés : ${report.animal?.name}"
        // isAccurate chooses between two string resources, read through the item's context so the
        // text follows the current configuration.
        itemView.findViewById<TextView>(R.id.cardMarkerIsAccurate).text =
            if (report.isAccurate) {
                itemView.context.getString(R.string.signal_accurate)
            } else {
                itemView.context.getString(R.string.signal_not_accurate)
            }

        // An empty medias list throws at index 0; the catch clears the image, so a recycled card
        // shows no earlier report's photo, instead of failing the whole bind.
        try {
            // The URL joins HttpClientManager.host's result, a slash, the first media's path and
            // fixed w=500 and h=280 query parameters.
            Glide.with(itemView)
                .load(HttpClientManager.host("https://ep-map.com") + "/${report.medias[0].media}?w=500&h=280")
                .into(itemView.findViewById<ImageView>(R.id.photoAdded))
        }
        catch (e : Exception) {
            Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.photoAdded))
        }

    }

    /**
     * Same card as the Report overload, but each chosen date is read through !!, so the last
     * fallback throws if create or its date is null. This overload sets no accuracy line.
     */
    fun bindData(shapeFolder: ShapeFolder) {
        if (shapeFolder.observationDate != null) {
            val date = shapeFolder.observationDate?.date!!.substring(0, 11)
            val resultdate = parseDate(date)
            itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate

        } else {
            if (shapeFolder.findingDate != null) {
                val date = shapeFolder.findingDate?.date!!.substring(0, 11)
                val resultdate = parseDate(date)
                itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate

            } else {
                if (shapeFolder.attackDate != null) {
                    val date = shapeFolder.attackDate?.date!!.substring(0, 11)
                    val resultdate = parseDate(date)
                    itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate

                } else {
                    val date = shapeFolder.create?.date!!.substring(0, 11)
                    val resultdate = parseDate(date)
                    itemView.findViewById<TextView>(R.id.cardMarkerDate).text = resultdate

                }
            }
        }

        itemView.findViewById<TextView>(R.id.cardMarkerObservation).text =
            "Observation : ${shapeFolder.type?.name}"
        itemView.findViewById<TextView>(R.id.cardMarkerHunter).text =
            "Prédateur : ${shapeFolder.predator?.name}"
        itemView.findViewById<TextView>(R.id.cardMarkerAnimalsInvolved).text =
            "Animaux concernés : ${shapeFolder.animal?.name}"

        // Here the media path sits under /assets/. A failure is logged at debug level before the
        // image view is cleared, so the card does not keep a previous photo.
        try {
            Glide.with(itemView)
                .load(HttpClientManager.host("https://ep-map.com") + "/assets/${shapeFolder.medias[0].media}?w=500&h=280")
                .into(itemView.findViewById<ImageView>(R.id.photoAdded))
        } catch (e: Exception) {
            Log.d("Exception", "error photo")
            Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.photoAdded))
        }

    }

    /**
     * Turns a string that begins with an ISO yyyy-MM-dd date into display text, with the month
     * name in the default locale. From API 26 the result reads dd MMMM yyyy with spaces and a
     * capitalised month. Below that, SimpleDateFormat keeps the dashes and the locale's own month
     * case. Input that cannot be parsed throws DateTimeParseException or ParseException.
     */
    private fun parseDate(date: String): CharSequence {
        val resultdate =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The dd pattern always yields two digits, so index 3 is the month's first
                // character once the dashes have become spaces.
                LocalDate.parse(
                    date.trim(),
                ).format(DateTimeFormatter.ofPattern("dd-MMMM-yyyy")).replace('-', ' ')
                    // The month's first letter, after "dd ", is capitalised.
                    .let { it.replaceRange(3, 4, it[3].uppercase()) }
            } else {
                // The input is an ISO date string, so it has to be parsed before formatting
                SimpleDateFormat("dd-MMMM-yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(date.trim()))
            }
        return resultdate
    }

    companion object {
        /**
         * Inflated with attachToRoot false, because the RecyclerView attaches the card itself.
         */
        fun create(
            parent: ViewGroup
        ): MarkerInfoViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_marker_info, parent, false)
            return MarkerInfoViewHolder(view)
        }
    }
}
