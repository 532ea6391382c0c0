// Stand-in for Firebase's RemoteMessage: a push message, its data and its notification part.
package com.google.firebase.messaging

import android.net.Uri

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?, val imageUrl: Uri?)
}
