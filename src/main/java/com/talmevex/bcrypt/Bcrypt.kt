package com.talmevex.bcrypt

import at.favre.lib.crypto.bcrypt.BCrypt
import at.favre.lib.crypto.bcrypt.LongPasswordStrategies

public object Bcrypt {

    public fun hash(
        input: String,
        saltRounds: Int
    ): ByteArray {
        val ba = BCrypt.withDefaults()
        return ba.hash(saltRounds, input.toByteArray())
    }

    public fun verify(
        input: String,
        expected: ByteArray
    ): Boolean {
        // Inputs longer than bcrypt's 72-byte limit are cut to that length before checking rather
        // than refused.
        return BCrypt.verifyer(null, LongPasswordStrategies.truncate(BCrypt.Version.VERSION_2A))
            .verify(input.toByteArray(), expected)
            .verified
    }
}
