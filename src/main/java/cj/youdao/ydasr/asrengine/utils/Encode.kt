package cj.youdao.ydasr.asrengine.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Encodes request parameters for the wire: DES (ECB, PKCS5 padding) with the first 8 bytes of
 * key, as lower-case hex.
 */
fun desEncode(text: String, key: String): String {
    val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
    val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    return hex(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
}

/**
 * SHA-256 of the UTF-8 text, as lower-case hex.
 */
fun sha256(text: String): String {
    return hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))
}

/**
 * The app's signing certificate as hex text (Signature.toCharsString), "" when it has none.
 */
@Suppress("DEPRECATION")
fun packageSignature(context: Context): String {
    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
    return info.signatures?.firstOrNull()?.toCharsString() ?: ""
}

private fun hex(bytes: ByteArray): String {
    val sb = StringBuilder(bytes.size * 2)
    for (b in bytes) {
        sb.append(String.format("%02x", b.toInt() and 0xff))
    }
    return sb.toString()
}
