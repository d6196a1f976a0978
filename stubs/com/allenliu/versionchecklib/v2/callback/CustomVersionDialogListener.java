package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Stand-in for the CheckVersionLib library (not served): makes the app's own update dialog. Its
 * views with the ids versionchecklib_version_dialog_commit and versionchecklib_version_dialog_cancel
 * (looked up by name) start the download and decline it.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
