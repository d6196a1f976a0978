package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in for the OpenInstall SDK (not served): receives the install's channel and data. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
