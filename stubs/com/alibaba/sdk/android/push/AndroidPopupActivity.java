package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba Cloud push SDK (not served): the activity a tapped system notification
 * opens. On create it reads the notification from the intent's string extras ("title", "summary",
 * every other string extra going into the extra map) and hands it to onSysNoticeOpened; an intent
 * with neither title nor summary is no notification and is left alone.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) return;
        String title = extras.getString("title");
        String summary = extras.getString("summary");
        if (title == null && summary == null) return;
        Map<String, String> extraMap = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !"title".equals(key) && !"summary".equals(key)) {
                extraMap.put(key, (String) value);
            }
        }
        onSysNoticeOpened(title, summary, extraMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
