/*
 * Receives the outcome of one OSS put started by uploadOss, closes its dialog and posts the result
 * to the caller's Handler under the request code what. On success the message object is the public
 * address built from the static prefix, directory and file name in OssUploadUtils; on failure it
 * is an empty string. Sending through the Handler delivers the result on the thread of that
 * Handler's Looper.
 */
package net.welvetec.mixin.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

class UploadCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final boolean isShow;

    final Handler handler;

    final int what;

    UploadCompletedCallback(boolean isShow, Handler handler, int what) {
        this.isShow = isShow;
        this.handler = handler;
        this.what = what;
    }

    /** Closes the dialog that uploadOss showed: the progress dialog, or the non-cancellable spinner. */
    private void dismissDialog() {
        if (this.isShow)
            ProgressUploadHelper.dismissDialog();
        else ProgressDialogHelperNoCancel.dismissDialog();
    }

    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Logs.tag("UploadSuccess");
        dismissDialog();
        Message message = this.handler.obtainMessage();
        // With prefix "p", directory "voice/" and file "a.amr" this gives "p/voice/a.amr"; the
        // static values are read when the upload finishes, not when it started.
        message.obj = OssUploadUtils.prefix_url + "/" + OssUploadUtils.directory + OssUploadUtils.file_name;
        message.what = this.what;
        this.handler.sendMessage(message);
    }

    /**
     * On failure the dialog shown by uploadOss is dismissed and the handler receives an empty
     * address, which its callers take as a failed upload.
     */
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // 请求异常
        if (clientException != null) {
            // 本地异常如网络异常等
            Logs.tag("clientExcepion=" + clientException.getMessage());
            Logs.tag("serviceException=" + (serviceException != null ? serviceException.getMessage() : null));
        }
        if (serviceException != null) {
            // 服务异常
            Logs.tag("getErrorCode=" + serviceException.getErrorCode());
            Logs.tag("getRequestId" + serviceException.getRequestId());
            Logs.tag("getHostId=" + serviceException.getHostId());
            Logs.tag("getRawMessage=" + serviceException.getRawMessage());
        }
        dismissDialog();
        // obtainMessage(what, obj) fills both fields in one call, so the message has the same
        // shape as the success message.
        this.handler.sendMessage(this.handler.obtainMessage(this.what, ""));
    }
}
