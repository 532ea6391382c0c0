// Stand-in for Firebase's InstanceIdResult: the push token of this app instance.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
