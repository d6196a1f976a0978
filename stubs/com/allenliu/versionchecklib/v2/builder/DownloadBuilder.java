/*
 * Runs the whole offer in the app's own process, without the library's background service or
 * notification: the dialogs, a download on a new thread over plain HttpURLConnection and the
 * install intent, with the thread's progress and result posted back through the main-looper
 * handler.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the CheckVersionLib library (not served): offers the update. excuteMission shows the
 * update dialog (the custom one, or a plain one with the title and content); confirming downloads
 * the file at the download address into the cache folder, with a progress dialog, and opens it to
 * install; declining, when a ForceUpdateListener is set, calls it. With silent download the file
 * is downloaded first and the dialog then offers to install it.
 */
public class DownloadBuilder {
    private final UIData mUiData;
    private boolean mSilentDownload;
    private boolean mForceRedownload;
    private CustomVersionDialogListener mCustomDialogListener;
    private ForceUpdateListener mForceUpdateListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public DownloadBuilder(UIData uiData) {
        mUiData = uiData == null ? UIData.create() : uiData;
    }

    /** Download progress in the notification bar: this stand-in shows it in a dialog only, as the app asks. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        mSilentDownload = silentDownload;
        return this;
    }

    /** Downloads again even when the file is already in the cache folder. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        mForceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        mCustomDialogListener = listener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        mForceUpdateListener = listener;
        return this;
    }

    public void excuteMission(final Context context) {
        if (context == null || mUiData.getDownloadUrl() == null) {
            return;
        }
        if (mSilentDownload) {
            download(context, false, file -> showDialog(context, () -> install(context, file)));
        } else {
            showDialog(context, () -> download(context, true, file -> install(context, file)));
        }
    }

    private void showDialog(Context context, final Runnable onCommit) {
        final Runnable onCancel = () -> {
            if (mForceUpdateListener != null) {
                mForceUpdateListener.onShouldForceUpdate();
            }
        };
        if (mCustomDialogListener == null) {
            new AlertDialog.Builder(context)
                    .setTitle(mUiData.getTitle())
                    .setMessage(mUiData.getContent())
                    .setPositiveButton(android.R.string.ok, (d, w) -> onCommit.run())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> onCancel.run())
                    .setOnCancelListener(d -> onCancel.run())
                    .show();
            return;
        }
        final Dialog dialog = mCustomDialogListener.getCustomVersionDialog(context, mUiData);
        View commit = find(context, dialog, "versionchecklib_version_dialog_commit");
        View cancel = find(context, dialog, "versionchecklib_version_dialog_cancel");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                onCommit.run();
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                onCancel.run();
            });
        }
        dialog.setOnCancelListener(d -> onCancel.run());
        dialog.show();
    }

    private static View find(Context context, Dialog dialog, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private interface Done {
        void onDownloaded(File file);
    }

    private void download(final Context context, boolean showProgress, final Done done) {
        String url = mUiData.getDownloadUrl();
        String name = Uri.parse(url).getLastPathSegment();
        // The file goes to the app's cache folder under versionCheckLib. It is named after the
        // address's last path segment when that ends in .apk, and update.apk otherwise. The
        // library downloads to a folder on external storage instead.
        final File file = new File(new File(context.getCacheDir(), "versionCheckLib"),
                name == null || !name.endsWith(".apk") ? "update.apk" : name);
        if (file.exists() && !mForceRedownload) {
            done.onDownloaded(file);
            return;
        }
        final ProgressDialog progress = showProgress ? new ProgressDialog(context) : null;
        if (progress != null) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setTitle(mUiData.getTitle());
            progress.setCancelable(false);
            progress.setMax(100);
            progress.show();
        }
        new Thread(() -> {
            boolean ok = false;
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLength();
                long read = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        read += n;
                        final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                        if (progress != null) {
                            mMain.post(() -> progress.setProgress(percent));
                        }
                    }
                }
                ok = true;
            } catch (Exception e) {
                // A failed download only deletes the partial file and then ends quietly, with no
                // callback or retry offer, whereas the library can show a download-failed dialog.
                file.delete();
            }
            final boolean success = ok;
            mMain.post(() -> {
                if (progress != null) {
                    progress.dismiss();
                }
                if (success) {
                    done.onDownloaded(file);
                }
            });
        }).start();
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk)
                    : Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // No provider for the cache folder or no installer: the file stays downloaded.
        }
    }
}
