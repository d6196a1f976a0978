/*
 * Starts a batch of file downloads that run together through FileDownloader. onDownload drops
 * entries that StringUtil.isNotNull rejects and builds one task for each remaining URL, saved to
 * the path PicUtils.getBaseDir gives for the target and URL. It then queues all tasks with one
 * automatic retry and starts them.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {

    private static DownloadUtils instance;

    private Context mContext;

    /**
     * Keeps only the application Context, so the singleton holds no Activity. Once the instance
     * exists, any Context passed to later get calls is ignored.
     */
    private DownloadUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DownloadUtils get(Context context) {
        if (instance == null) {
            synchronized (DownloadUtils.class) {
                if (instance == null) {
                    instance = new DownloadUtils(context);
                }
            }
        }
        return instance;
    }

    public void onDownload(String to_someone, List<String> list) {
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        };

        final FileDownloadQueueSet downloadSet = new FileDownloadQueueSet(downloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.isNotNull(list.get(i))) {
                String savePath = PicUtils.getBaseDir(mContext, to_someone, list.get(i));
                // Each tag is the 1-based index into the original list, so dropped entries leave
                // gaps: if only the second of three entries is rejected, the tasks carry tags 1
                // and 3.
                BaseDownloadTask task = FileDownloader.getImpl().create(list.get(i)).setPath(savePath).setTag(i + 1);
                tasks.add(task);
            }
        }

        downloadSet.disableCallbackProgressTimes(); // 不想频繁回调,可以设置此项

        downloadSet.setAutoRetryTimes(1); // 设置自动重试一次
        downloadSet.downloadTogether(tasks); // 加入到队列中
        // downloadTogether only sets up the queue to run its tasks in parallel. None of them
        // starts before this start call.
        downloadSet.start();
    }

}
