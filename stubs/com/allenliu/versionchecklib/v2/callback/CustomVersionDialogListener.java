package com.allenliu.versionchecklib.v2.callback;

public interface CustomVersionDialogListener {
}
