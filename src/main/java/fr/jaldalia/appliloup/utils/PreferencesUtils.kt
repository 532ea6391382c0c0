/*
 * Wraps SharedPreferences with static helpers over two files: PREF_NAME holds only the push
 * identifier, while COMMON_PREFERENCE holds everything saved through the typed save and get pairs.
 * Writes use apply, so they reach disk in the background but are visible at once to reads in the
 * same process.
 */
package fr.jaldalia.appliloup.utils

import android.content.Context

class PreferencesUtils {
    companion object {
        private const val PRIVATE_MODE = 0
        private const val PREF_NAME = "mindorks-welcome"
        private const val IDENTIFIER = "identifier"
        const val COMMON_PREFERENCE = "common-pref"


        fun setIdentifier(identifier: String, context: Context) {
            val pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
            val editor = pref.edit()
            editor.putString(IDENTIFIER, identifier)
            editor.apply()
        }

        fun getIdentifier(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
            return pref.getString(IDENTIFIER, null)
        }

        /**
         * Connected means both userEmail and userPassword hold non-empty strings in the common
         * file; removing either key makes this false.
         */
        fun isUserConnected(context: Context): Boolean =
            ((getString("userEmail", "", context) != "") && (getString(
                "userPassword",
                "",
                context
            ) != ""))

        fun saveString(key: String, value: String, context: Context) {
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).edit()
                .putString(key, value).apply()
        }

        /**
         * The !! does not fail on a missing key because the non-null default is returned;
         * getString, getInt and getBoolean throw ClassCastException if the key holds another type.
         */
        fun getString(key: String, defaultVal: String, context: Context) =
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).getString(
                key,
                defaultVal
            )!!

        fun remove(key: String, context: Context) {
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).edit().remove(key)
                .apply()
        }

        fun getInt(key: String, defaultVal: Int, context: Context) =
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).getInt(
                key,
                defaultVal
            )

        fun saveInt(key: String, value: Int, context: Context) {
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).edit().putInt(key, value)
                .apply()
        }

        fun getBoolean(key: String, defaultVal: Boolean, context: Context) =
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).getBoolean(
                key,
                defaultVal
            )

        fun saveBoolean(key: String, value: Boolean, context: Context) {
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).edit()
                .putBoolean(key, value).apply()
        }

        /**
         * Doubles are stored as strings, so the default is a string too and is parsed the same
         * way: a missing key with default "0" gives 0.0, and non-numeric text throws
         * NumberFormatException.
         */
        fun getDouble(key: String, defaultVal: String, context: Context) =
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).getString(
                key,
                defaultVal
            )!!.toDouble()

        /**
         * Kept as text through toString so getDouble can parse it back, e.g. 45.5 is stored as
         * "45.5".
         */
        fun saveDouble(key: String, value: Double, context: Context) {
            context.getSharedPreferences(COMMON_PREFERENCE, PRIVATE_MODE).edit()
                .putString(key, value.toString()).apply()
        }
    }
}
