/*
 * Volley JSON request that changes only response parsing. The body bytes are decoded as UTF-8
 * whatever the headers say, then parsed into a JSONObject with cache headers from
 * HttpHeaderParser. Request building and delivery stay with JsonObjectRequest.
 */
package net.welvetec.mixin.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * LxRequest 用的 JSON 请求：请求体为 JSON，回应按 UTF-8 解析为 JSONObject（服务器不一定给出字符集）。
 */
public class LXJsonObjectRequest extends JsonObjectRequest {

    public LXJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any charset given in the response headers is ignored here.
            String json = new String(response.data, "UTF-8");
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Bad JSON or an unsupported encoding becomes a ParseError, which Volley delivers to
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
