// Stand-in for the NetEase IM UIKit (not served): how a chat screen differs from the kit's default.
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {

    /** The message list's background colour; 0 keeps the screen's own. */
    public int backgroundColor;
}
