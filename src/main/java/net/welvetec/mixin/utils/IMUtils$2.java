/*
 * Cancel listener for the login progress dialog. When a future was supplied, cancelling the dialog
 * aborts that request and then dismisses the progress dialog.
 */
package net.welvetec.mixin.utils;

import android.content.DialogInterface;

import com.netease.nimlib.sdk.AbortableFuture;

class IMUtils$2 implements DialogInterface.OnCancelListener {
    final AbortableFuture future;

    IMUtils$2(AbortableFuture abortablefuture) {
        future = abortablefuture;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (future != null) {
            future.abort();
            IMUtils.onLoginFinished();
        }
    }
}
