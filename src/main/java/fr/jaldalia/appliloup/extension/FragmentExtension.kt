/*
 * Helpers shared by fragments and activities: resolving a string resource id from its name,
 * formatting a DateModel as text, styling the toolbar, checking connectivity and logging a stored
 * user back in. Each Fragment and AppCompatActivity pair repeats the same logic and differs only
 * in where the Context and lifecycle owner come from. autoLogin relies on isNetworkAvailable and
 * on values read through PreferencesUtils, and hands any returned user back to the view model to
 * be saved.
 */
package fr.jaldalia.appliloup.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.MaterialToolbar
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.DateModel
import fr.jaldalia.appliloup.ui.viewmodel.LoginViewModel
import fr.jaldalia.appliloup.utils.PreferencesUtils

/**
 * Extension Fragment qui permet de récupérer un String qui est dans les resources à partir de son nom
 */
fun Fragment.getStringResourceByName(idName: String, context: Context): Int {
    val packageName = context.packageName
    // getIdentifier returns 0 when no string of that name exists in the given context's package,
    // so callers receive 0 rather than an exception.
    return resources.getIdentifier(idName, "string", packageName)
}

/**
 * Extension AppCompatActivity qui permet de récupérer un String qui est dans les resources à partir de son nom
 */
fun AppCompatActivity.getStringResourceByName(idName: String, context: Context): Int {
    val packageName = context.packageName
    return resources.getIdentifier(idName, "string", packageName)
}

/**
 * Produces dd-MM-yyyy, zero-padding a day or month below 10 and writing the year as stored; day 5,
 * month 3, year 2021 gives 05-03-2021.
 */
fun convertDateToString(dm: DateModel): String {
    var date = ""

    // The four conditions are mutually exclusive and cover every combination, so exactly one
    // overwrites the empty default.
    if (dm.dayOfMonth < 10 && dm.month >= 10) {
        date = "0" + dm.dayOfMonth + "-" + dm.month + "-" + dm.year
    }

    if (dm.dayOfMonth < 10 && dm.month < 10) {
        date = "0" + dm.dayOfMonth + "-0" + dm.month + "-" + dm.year
    }

    if (dm.dayOfMonth >= 10 && dm.month >= 10) {
        date = dm.dayOfMonth.toString() + "-" + dm.month + "-" + dm.year
    }

    if (dm.dayOfMonth >= 10 && dm.month < 10) {
        date = dm.dayOfMonth.toString() + "-0" + dm.month + "-" + dm.year
    }

    return date
}

fun FragmentActivity.updateToolbar(toolbar: MaterialToolbar) {
    // From API 23 the theme-aware getColor is called without a theme; older devices go through
    // ContextCompat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        toolbar.setTitleTextColor(resources.getColor(R.color.colorAccent, null))
    } else {
        @Suppress("DEPRECATION")
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        toolbar.setBackgroundColor(resources.getColor(R.color.transparenceOverlay, null))
    } else {
        @Suppress("DEPRECATION")
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparenceOverlay))
    }

    toolbar.hide()
}

fun Fragment.isNetworkAvailable(): Boolean {
    // requireContext throws if the fragment is detached, and the non-null assertion throws if no
    // ConnectivityManager is returned.
    val connectivityManager = ContextCompat.getSystemService(requireContext(), ConnectivityManager::class.java)!!
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A missing active network or missing capabilities counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only Wi-Fi, cellular, Ethernet or Bluetooth transports count as online.
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    } else {
        // Below API 23 the older NetworkInfo check is used, and a null NetworkInfo means offline.
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo?.isConnected ?: false
    }
}

fun Fragment.autoLogin(context: Context, viewModel: LoginViewModel) {
    val identifier = PreferencesUtils.getIdentifier(context)
    val email = PreferencesUtils.getString("userEmail", "", context)
    val plainPassword = PreferencesUtils.getString("userPassword", "", context)
    // No request is made unless both stored credentials are non-empty, the device is online and an
    // identifier is stored.
    if (email != "" && plainPassword != "") {
        if (isNetworkAvailable() && identifier != null) {
            // Observing through viewLifecycleOwner stops delivery once the fragment's view is
            // gone, and that owner is only available while the view exists; a null result from the
            // view model skips observing.
            viewModel.autoLogin(email, plainPassword, identifier)?.observe(viewLifecycleOwner) { loginResponse ->
                if (loginResponse.user != null) {
                    // Only a response carrying a user is persisted.
                    viewModel.saveUserLocally(loginResponse.user, context)
                }
            }
        }
    }
}

fun AppCompatActivity.isNetworkAvailable(): Boolean {
    val connectivityManager = ContextCompat.getSystemService(this, ConnectivityManager::class.java)!!
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    } else {
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo?.isConnected ?: false
    }
}

fun AppCompatActivity.autoLogin(context: Context, viewModel: LoginViewModel) {
    val identifier = PreferencesUtils.getIdentifier(context)
    val email = PreferencesUtils.getString("userEmail", "", context)
    val plainPassword = PreferencesUtils.getString("userPassword", "", context)
    if (email != "" && plainPassword != "") {
        if (isNetworkAvailable() && identifier != null) {
            // Same gating as the Fragment version, but the activity itself owns the observer's
            // lifecycle.
            viewModel.autoLogin(email, plainPassword, identifier)
                ?.observe(this) { loginResponse ->
                    if (loginResponse.user != null) {
                        viewModel.saveUserLocally(loginResponse.user, context)
                    }
                }
        }
    }
}
