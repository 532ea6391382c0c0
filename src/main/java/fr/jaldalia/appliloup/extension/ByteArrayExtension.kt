package fr.jaldalia.appliloup.extension

import java.security.MessageDigest

/**
 * Each byte becomes exactly two lowercase hex digits, negatives as their unsigned value, so bytes
 * 0x0A and -1 give "0aff". Output is twice the array size; an empty array gives "".
 */
fun ByteArray.toHex() = this.joinToString(separator = "") { byte -> "%02x".format(byte) }

/** MD5 digest of the UTF-8 text, as lower-case hex, e.g. "abc" gives "900150983cd24fb0d6963f7d28e17f72". */
fun String.toMD5(): String = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).toHex()
