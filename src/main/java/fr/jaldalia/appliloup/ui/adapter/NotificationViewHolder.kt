/*
 * Builds and fills one notification row. create inflates viewholder_notification, and bindData
 * copies the title, body and date into its three text views.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.PushNotification

class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): NotificationViewHolder {
            // Passing false for attachToRoot lets RecyclerView attach the view itself, so parent
            // only supplies layout parameters.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.viewholder_notification, parent, false
            )
            return NotificationViewHolder(view)
        }
    }

    fun bindData(notification: PushNotification) {
        val title = itemView.findViewById<TextView>(R.id.notificationTitle)
        title.text = notification.title

        val body = itemView.findViewById<TextView>(R.id.notificationBody)
        body.text = notification.body

        val date = itemView.findViewById<TextView>(R.id.notificationDate)
        // Shows only the first 11 characters of the date string, so a 19-character value is cut to
        // 11. A string shorter than 11 characters makes substring throw
        // StringIndexOutOfBoundsException.
        date.text = notification.date.date.substring(0, 11)
    }

}
