// Stand-in for the NetEase IM UIKit (not served): the customization of a two-person chat, which
// keeps all of the kit's defaults.
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class DefaultP2PSessionCustomization extends SessionCustomization {
}
