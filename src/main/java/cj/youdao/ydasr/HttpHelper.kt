/*
 * Asks the domains endpoint for its host list and stores the host it picks in shared preferences,
 * where ZhiYunAsrEngine.initUrl reads it when building the WebSocket URL. The query is built as
 * URL-encoded pairs and DES-encoded with desEncode. The encoded string is sent both as the form
 * field "s" and in the URL query. The response arrives through an OkHttp Callback and is parsed
 * with Gson into HostModel. When the result list is empty or the JSON is malformed, the default
 * openapi.youdao.com host is saved instead.
 */
package cj.youdao.ydasr

import android.content.Context
import android.text.TextUtils
import cj.youdao.ydasr.asrengine.model.HostModel
import cj.youdao.ydasr.asrengine.utils.SharedPreferencesUtils
import cj.youdao.ydasr.asrengine.utils.Utils
import cj.youdao.ydasr.asrengine.utils.desEncode
import cj.youdao.ydasr.common.HttpManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 网络请求工具类
 *
 * @param context  上下文
 * @param appKey   开发者
 */
class HttpHelper(val context: Context, val appKey: String) {

    @Throws(UnsupportedEncodingException::class)
    fun getHosts() {
        val paramsBuilder = StringBuilder()
        // The string keeps its leading "&"; for example, appKey "abc" gives "&q=9&appKey=abc"
        // before encoding.
        paramsBuilder.append("&q=").append(URLEncoder.encode("9", "UTF-8"))
        paramsBuilder.append("&appKey=").append(URLEncoder.encode(appKey, "UTF-8"))
        val body = FormBody.Builder().add("s", desEncode(paramsBuilder.toString(), "YOUR_DES_KEY")).build()

        // the system property "ydasr.domains.host" (host:port) points the request elsewhere, e.g. at a stand-in
        val url = "https://" + System.getProperty("ydasr.domains.host", "openapi.youdao.com") + "/v1/domains?" + "s=" + desEncode(paramsBuilder.toString(), "YOUR_DES_KEY") + "&et=0"
        // The saved host is only written inside this callback, not before getHosts returns.
        HttpManager.postRequest(url, body, object : Callback {
            // A network failure saves nothing, so any host stored earlier stays in effect.
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                val strData = response.body()?.string()
                // A null or empty body also skips saving.
                strData?.takeIf { !TextUtils.isEmpty(it) }?.run {
                    var host: String
                    try {
                        val hostModel = Gson().fromJson(this, HostModel::class.java)
                        // Only the first entry's domain is passed to getFasterHost; the other
                        // entries are not used.
                        host = if (hostModel.result.isNotEmpty()) {
                            Utils.getFasterHost(hostModel.result[0].domain)
                        } else {
                            "openapi.youdao.com"
                        }
                    } catch (exception: JsonSyntaxException) {
                        host = "openapi.youdao.com"
                        exception.printStackTrace()
                    }
                    SharedPreferencesUtils.saveFasterHost(context, host)
                }
            }
        })
    }
}
