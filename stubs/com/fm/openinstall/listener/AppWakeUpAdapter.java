package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in for the OpenInstall SDK (not served): receives the channel and data of a wake-up link. */
public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
