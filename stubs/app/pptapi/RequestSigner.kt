// Stand-in for the PPT service's request signer (iFlytek ZW PPT API, https://zwapi.xfyun.cn), which can't be had here.
// signature = Base64(HmacSHA1(key = appSecret, data = lower-hex MD5(appId + ts))), ts in seconds;
// stubserver.PptService checks the same. Kotlin, so that StyleNetUtils' named arguments compile.
package pptapi

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class RequestSigner {
    fun getSignature(appId: String?, appSecret: String?, ts: Long): String {
        val md5 = MessageDigest.getInstance("MD5").digest("$appId$ts".toByteArray()).joinToString("") { "%02x".format(it) }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(appSecret.orEmpty().toByteArray(), "HmacSHA1"))
        return Base64.encodeToString(mac.doFinal(md5.toByteArray()), Base64.NO_WRAP)
    }
}
