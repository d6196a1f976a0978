/*
 * Uploads a local file to an object storage bucket with the Alibaba Cloud OSS SDK, using temporary
 * STS credentials supplied as JSON. initOss must run first: it builds the shared static client and
 * stores the bucket, directory and URL prefix in static fields that uploadOss and
 * UploadCompletedCallback read. uploadOss shows a dialog and puts the file under directory plus
 * file name. It hands progress to UploadProgressCallback and the outcome to
 * UploadCompletedCallback, which reports through the caller's Handler.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.netease.nim.uikit.common.util.file.FileUtil;

public class OssUploadUtils {

    private static OSS oss;
    private static String bucket = "";
    static String file_name;
    static String directory = "";
    static String prefix_url = "";
    public OnSuccessListener mSuccessListener;

    public OnSuccessListener getmSuccessListener() {
        return mSuccessListener;
    }

    public void setmSuccessListener(OnSuccessListener mSuccessListener) {
        this.mSuccessListener = mSuccessListener;
    }

    /**
     * Returns false with a toast when the upload data is null or has no keys, or the client is
     * missing, so callers can wait instead of uploading with no client.
     */
    public static boolean checkInit(JSONObject uploadData, OSS oss) {
        if (uploadData == null || uploadData.size() == 0 || oss == null) {
            ToastUtils.toastShort("初始化oss,请稍后!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads endpoint, access_key_id, access_key_secret, security_token, directory, bucket and
     * prefix_url. A null argument returns null and keeps the previous client and settings; any
     * other call overwrites the static settings and replaces the static client.
     */
    public static OSS initOss(Context context, JSONObject uploadData) {
        if (uploadData == null)
            return null;
        String endpoint = JsonUtils.getJsonString(uploadData, "endpoint");
        String accessKeyId = JsonUtils.getJsonString(uploadData, "access_key_id");
        String accessKeySecret = JsonUtils.getJsonString(uploadData, "access_key_secret");
        String securityToken = JsonUtils.getJsonString(uploadData, "security_token");
        directory = JsonUtils.getJsonString(uploadData, "directory");
        bucket = JsonUtils.getJsonString(uploadData, "bucket");
        prefix_url = JsonUtils.getJsonString(uploadData, "prefix_url");
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时，15秒
        conf.setSocketTimeout(15000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2);
        // For an endpoint given by IP the client sends this as the Host header, and fails without it.
        conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
        //初始化OSS
        OSSLog.enableLog();
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
        return oss;
    }

    /**
     * @param is_show 是否显示上传进度条
     */
    public static void uploadOss(final Context context, String path, final Handler handler, final int what, final boolean is_show) {
        // is_show picks between a dialog with a progress bar, fed by UploadProgressCallback, and a
        // non-cancellable spinner; UploadCompletedCallback closes the same kind.
        if (is_show)
            ProgressUploadHelper.show(context);
        else ProgressDialogHelperNoCancel.show(context);

        file_name = FileUtil.getFileNameFromPath(path);
        Logs.tag("name=" + file_name);
        Logs.tag("path=" + path);
        // The object key is the directory followed directly by the file name, with no separator
        // added, so "voice/" and "a.amr" give "voice/a.amr". file_name is kept statically so the
        // completion callback can build the public address.
        PutObjectRequest put = new PutObjectRequest(OssUploadUtils.bucket, OssUploadUtils.directory + OssUploadUtils.file_name, path);
        put.setProgressCallback(new UploadProgressCallback(is_show,context));
        // The upload runs asynchronously and this returns at once; the result arrives later as a
        // Handler message carrying the given what.
        oss.asyncPutObject(put, new UploadCompletedCallback(is_show,handler,what));
    }


    /**
     * 上传成功后回调
     */
    public interface OnSuccessListener {
        void onSuccess(String url);
    }
}
