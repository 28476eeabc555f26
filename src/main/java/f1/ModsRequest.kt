/*
 * Volley request for the mods list. parseNetworkResponse runs on Volley's worker thread, decodes
 * the body in the charset named by the headers or in UTF-8, and has Gson build a
 * Collection<ModEntry> from the type that ModServerModelList supplies.
 */
package f1

import app.model.ModEntry
import app.ui.mods.ModServerModelList
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.nio.charset.Charset

/**
 * The mods server's list request: its JSON answer is parsed with Gson into the mods it names.
 */
class ModsRequest(
    method: Int,
    url: String,
    body: String?,
    listener: Response.Listener<Collection<ModEntry>>,
    errorListener: Response.ErrorListener
) : JsonRequest<Collection<ModEntry>>(method, url, body, listener, errorListener)
{
    override fun parseNetworkResponse(response: NetworkResponse): Response<Collection<ModEntry>> =
        try
        {
            val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
            // The parsed cache headers go with the result, so Volley can store and reuse the
            // answer for as long as the server allows.
            Response.success(
                Gson().fromJson(json, ModServerModelList().type),
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: JsonParseException)
        {
            // Malformed JSON becomes a ParseError, which goes to the error listener.
            Response.error(ParseError(e))
        }
}
