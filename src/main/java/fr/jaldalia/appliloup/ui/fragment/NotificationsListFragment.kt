/*
 * Shows the signed-in user's push notifications in a vertical list and opens the map for one of
 * them when the adapter asks. onCreateView takes the view model from the host activity before the
 * layout is inflated, so it is ready when onViewCreated uses it. onViewCreated builds the adapter
 * with this fragment as its handler and attaches it to the RecyclerView. When the network is
 * available, it shows a progress bar, requests notifications for the stored "userSID" and observes
 * the result. When offline it makes no request and only shows the empty-state text.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.data.model.PushNotification
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.isNetworkAvailable
import fr.jaldalia.appliloup.extension.show
import fr.jaldalia.appliloup.ui.activity.MapActivity
import fr.jaldalia.appliloup.ui.adapter.NotificationAdapter
import fr.jaldalia.appliloup.ui.viewmodel.NotificationViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

class NotificationsListFragment : Fragment(), GoToMapDetailNotificationHandler {

    /**
     * Scoped to the host activity, so fragments in the same activity share one instance.
     */
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The assignment inside let yields Unit, so the throw runs only when the fragment has no
        // activity.
        activity?.let {
            notificationViewModel =
                ViewModelProvider(it, NotificationViewModel.Factory)[NotificationViewModel::class.java]
        } ?: throw IllegalStateException("No activity")

        return inflater.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing this fragment lets the adapter call goToMap for a chosen notification.
        notificationAdapter = NotificationAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewNotifications).apply {
            adapter = notificationAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        if (this.isNetworkAvailable()) {
            requireView().findViewById<ProgressBar>(R.id.notificationProgressBar).show()
            // With no stored "userSID" an empty string is sent as the identifier.
            notificationViewModel.getNotifications(PreferencesUtils.getString("userSID", "", requireContext()))
                .observe(viewLifecycleOwner,
                    Observer<List<PushNotification>> { notifications ->
                        requireView().findViewById<ProgressBar>(R.id.notificationProgressBar).hide()
                        // An empty result still reaches submitList below; the text only adds a
                        // visible empty state.
                        if (notifications.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.noNotifications).show()
                        }
                        notificationAdapter.submitList(notifications)
                    })
        } else {
            requireView().findViewById<TextView>(R.id.noNotifications).show()
        }
    }

    /**
     * Hands the selected notification to MapActivity under the "Notification" key, which the
     * receiving activity must read with the same key.
     */
    override fun goToMap(notification: NotificationData) {
        val intent = Intent(requireContext(), MapActivity::class.java).apply {
            // NotificationData is Serializable, so the Serializable overload of putExtra is used.
            putExtra("Notification", notification)
        }
        startActivity(intent)
    }
}
