package fr.jaldalia.appliloup.extension

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import fr.jaldalia.appliloup.utils.PreferencesUtils
import java.io.ByteArrayOutputStream

private const val THUMBNAIL_SIZE = 512

/** The bitmap compressed as JPEG. */
fun Bitmap.convertToByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 90, stream)
    return stream.toByteArray()
}

@JvmName("convertBitmapToByteArray")
fun convertToByteArray(bitmap: Bitmap): ByteArray = bitmap.convertToByteArray()

/** Base64 on one line, as the payload of a data URI. */
fun ByteArray.convertToBase64String(): String = Base64.encodeToString(this, Base64.NO_WRAP)

@JvmName("convertDataToBase64String")
fun convertToBase64String(data: ByteArray): String = data.convertToBase64String()

/** The picture behind the uri, scaled down to at most THUMBNAIL_SIZE pixels a side; null if it can't be read. */
fun Uri.getThumbnail(context: Context): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > THUMBNAIL_SIZE) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    return context.contentResolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, options) }
}

@JvmName("getUriThumbnail")
fun getThumbnail(uri: Uri, context: Context): Bitmap? = uri.getThumbnail(context)

/** The name the content provider shows for the uri, else its last path segment. */
fun getFileName(uri: Uri, context: Context): String? {
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (index >= 0 && cursor.moveToFirst()) cursor.getString(index)?.let { return it }
    }
    return uri.lastPathSegment
}

/** The file path behind the uri: a file uri's own path, or the media store's data column; null if none. */
@Suppress("DEPRECATION")
fun getPath(context: Context, uri: Uri): String? {
    if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (index >= 0 && cursor.moveToFirst()) return cursor.getString(index)
    }
    return null
}

/** Ends the session: the stored user and its session id go; the device's push identifier stays. */
fun Activity.disconnectFromApp() {
    getSharedPreferences(PreferencesUtils.COMMON_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply()
}

@JvmName("disconnectActivityFromApp")
fun disconnectFromApp(activity: Activity) = activity.disconnectFromApp()
