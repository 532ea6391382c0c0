/*
 * Checks a set of runtime permissions and asks for the ones still missing. checkPermission drops
 * the granted ones and shows an advice dialog for each missing permission the system says needs a
 * rationale. It then requests the rest through the given fragment, whose permission callback
 * receives the outcome under request code 0.
 */
package fr.jaldalia.appliloup.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionManager() {


        //Check if the requested permission array are already granted
        fun checkPermission(activity:Activity, context:Context,permissions:Array<String>,fragment:Fragment):Boolean{
            // True only when nothing is left to request, which includes an empty array; false
            // means a request has just been started.
            var permissionGranted = false
            // Only the permissions not granted yet still need to be requested
            val notGranted = permissions.filter {
                ContextCompat.checkSelfPermission(context,it) != PackageManager.PERMISSION_GRANTED
            }
            notGranted.forEach { permission ->
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                    // Each such permission opens its own dialog, shown at the same time as the
                    // system request rather than before it.
                    showInContextUI(activity,permission)
                }
            }

            if(notGranted.isNotEmpty())
                fragment.requestPermissions(notGranted.toTypedArray(),0)
            else permissionGranted = true
            return permissionGranted
        }


        //Use to show in context advice to the user
        private fun showInContextUI(activity : Activity, permission : String){
            val builder:AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.apply {
                setMessage("Accepter la permission")?.setTitle("Pb permission")?.setPositiveButton("ok",
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss()

                    })
            }
            builder.show()
        }

}
