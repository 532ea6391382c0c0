/*
 * Displays PushNotification items in a RecyclerView and forwards a tap on a row to
 * GoToMapDetailNotificationHandler.goToMap with that notification's data. The list starts empty,
 * so nothing shows until submitList is called, and each call replaces the list and rebinds all
 * rows.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.ui.fragment.GoToMapDetailNotificationHandler

class NotificationAdapter(private val goToMapDetailNotificationHandler: GoToMapDetailNotificationHandler) : RecyclerView.Adapter<NotificationViewHolder>() {

    private var notifications : List<PushNotification> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notifications[position]
        holder.bindData(notification)
        // The lambda captures the notification bound here and is replaced whenever this holder is
        // rebound to another position.
        holder.itemView.setOnClickListener {
            goToMapDetailNotificationHandler.goToMap(notification.data)
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    fun submitList(list: List<PushNotification>) {
        notifications = list
        notifyDataSetChanged()
    }
}
