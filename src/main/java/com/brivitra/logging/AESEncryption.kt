package com.brivitra.logging

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Encrypts the persisted log data with AES-GCM under a key derived (SHA-256) from the given
 *  key string. The result is Base64 of the random 12-byte IV followed by the cipher text.
 *  Both calls return null when there is no key or the data can't be processed.
 */
object AESEncryption {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12

    private fun keyFor(key: String): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")

    fun encrypt(plainText: String, key: String?): String? {
        if (key == null) return null
        return try {
            val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, keyFor(key), GCMParameterSpec(128, iv))
            Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray()), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    fun decrypt(cipherText: String, key: String?): String? {
        if (key == null) return null
        return try {
            val data = Base64.decode(cipherText, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keyFor(key), GCMParameterSpec(128, data, 0, IV_LENGTH))
            String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH))
        } catch (e: Exception) {
            null
        }
    }
}
