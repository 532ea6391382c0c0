package fr.jaldalia.appliloup.extension

/**
 * Each byte becomes exactly two lowercase hex digits, negatives as their unsigned value, so bytes
 * 0x0A and -1 give "0aff". Output is twice the array size; an empty array gives "".
 */
fun ByteArray.toHex() = this.joinToString(separator = "") { byte -> "%02x".format(byte) }
