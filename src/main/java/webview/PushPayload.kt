/*
 * Parses push JSON into url and articleId, null when missing; invalid JSON throws in the
 * constructor.
 */
package webview

import org.json.JSONObject

class PushPayload(json: String) {
    private val payload = JSONObject(json)
    val url: String? = if (payload.isNull("url")) null else payload.getString("url")
    val articleId: String? = if (payload.isNull("articleId")) null else payload.getString("articleId")
}
