/*
 * Stand-in for the AndroidVideoCache library (com.danikula:videocache, not served): the app asks it for
 * a playable address of a video. No local caching proxy runs here, so the address handed back is the
 * original one and the player streams it directly.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
