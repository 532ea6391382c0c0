package fr.jaldalia.appliloup.utils

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Application Storage directories on EXTERNAL or INTERNAL memory
 *
 */
class EnvironmentUtils {

    companion object {

        /**
         * Returns the external files directory when storage is mounted, else the internal files directory
         */
        @Suppress("DEPRECATION")
        fun getRootDirPath(context: Context): String? {
            // Only a mounted external storage is used. Otherwise this falls back to internal
            // storage.
            return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // Index 0 is the primary external files directory of this app.
                val file: File = ContextCompat.getExternalFilesDirs(
                    context.applicationContext,
                    null
                )[0]
                file.absolutePath
            } else {
                // This internal directory is used when external storage is absent or read-only.
                context.applicationContext.filesDir.absolutePath
            }
        }
    }
}
