// Stand-in for the NetEase IM UIKit (not served): what a chat's parts ask of their screen.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    /** Returns whether the message was sent. */
    boolean sendMessage(IMMessage message);
}
