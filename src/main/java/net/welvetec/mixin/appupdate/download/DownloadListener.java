/*
 * Progress callbacks for an update download; DownloadService posts each one through a main-thread
 * Handler.
 */
package net.welvetec.mixin.appupdate.download;

/**
 * 下载进度回调，都在主线程
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param progress 0-100
     */
    void onProgress(int progress);

    /**
     * @param path 下载完成的文件
     */
    void onSuccess(String path);

    void onFailed();

    void onCanceled();

    void onPaused();
}
