/*
 * Plays SVGA animations in an SVGAImageView from the first source that holds the file: a cached
 * copy under the app's "svga" directory, a file of the same name at the assets root, or the
 * network URL. When it falls back to the network, it also queues a download of that URL to the
 * cache path, so later plays can take the local branch. Each start method parses the file and then
 * makes the view visible, sets the loop count and starts it; parse errors are ignored and leave
 * the view as it was.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.base.LXApplication;

public class SvgaUtils {
    private static SvgaUtils instance=null;
    /**
     * Lazy creation with a second null check inside the lock so two racing threads do not both
     * build an instance.
     */
    public static SvgaUtils getInstance(){
        if(instance==null){
            synchronized (SvgaUtils.class){
                if(instance==null){
                    instance = new SvgaUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Empty url or null view returns without playing; a null context is replaced by the
     * application instance.
     */
    public void playSvga(Context context, final SVGAImageView view, String url, final int loops, final SVGACallback callback){
        if(StringUtil.isNull(url))return;
        if(view==null)return;
        if(context==null){
            context= LXApplication.getInstance();
        }
        // The cache path is derived from the url the same way as in onDownload, which lets a
        // finished download be found here on the next call.
        String path = PicUtils.getBaseDir(context,"svga",url);
        boolean exist = PicUtils.isExists(path);
        if(exist){
            startLocal(context,view,path,loops,callback);
        }else{
            // Matches the whole url against asset names at the root, so only a bare name such as
            // "gift.svga" can hit; a full http address always goes to the network branch.
            boolean exists = exists(context,url);
            if(exists){
                startAssets(context,view,url,loops,callback);
            }else{
                // The first network play fetches the file twice: once to parse and show it now,
                // once through the download queue to fill the cache.
                startUrl(context,view,url,loops,callback);
                List<String> list = new ArrayList<>();
                list.add(url);
                onDownload(context,list);
            }
        }
    }

    /**
     * Lists only the assets root and compares names exactly; an IOException from listing is
     * printed and yields false.
     */
    public boolean exists(Context context,String url){
        boolean Flag = false;
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器的list方法获取文件夹下的所有文件名
        try {
            String[] names = assetManager.list("");
            for (String s : names) {
                if (s.equals(url)) {
                    Flag = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Flag;
    }



    //停止动画
    public void stopSvga(SVGAImageView view){
        // Any exception, such as from a null view, is printed and swallowed.
        try {
            view.stopAnimation(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //播放本地资源
    public void startLocal(Context context, final SVGAImageView view, String url, final int loops,SVGACallback callback){
        // url is a local file path here, not a network address.
        if(StringUtil.isNull(url))return;
        if(context==null)return;
        try {
            SVGAParser parser = new SVGAParser(context);
            File file = new File(url);
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            // The file's absolute path is passed as the parser's cache key.
            parser.parse(inputStream, file.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    view.setVisibility(View.VISIBLE);
                    view.setVideoItem(videoItem);
                    view.setLoops(loops);
                    view.startAnimation();
                }

                @Override
                public void onError() {

                }
            }, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after the parse request whether or not an exception was caught, so the callback is
        // attached even when nothing plays.
        setSvgaCallback(view,callback);

    }
    //播放assets资源
    public void startAssets(Context context, final SVGAImageView view, String url, final int loops,SVGACallback callback){
        if(StringUtil.isNull(url))return;
        if(context==null)return;
        SVGAParser parser = new SVGAParser(context);
        // url is an asset file name here, resolved by the parser against the app's assets.
        parser.parse(url,
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        view.setVisibility(View.VISIBLE);
                        view.setVideoItem(videoItem);
                        view.setLoops(loops);
                        view.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
        setSvgaCallback(view,callback);

    }
    //播放网络资源
    private void startUrl(Context context, final SVGAImageView view, String url, final int loops,SVGACallback callback){
        if(StringUtil.isNull(url))return;
        if(context==null)return;
        try {
            SVGAParser parser = new SVGAParser(context);
            // A malformed url throws before parsing starts; the exception is printed and the
            // callback is still attached below.
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    view.setVisibility(View.VISIBLE);
                    view.setVideoItem(videoItem);
                    view.setLoops(loops);
                    view.startAnimation();
                }

                @Override
                public void onError() {
                }
            });

        }catch (MalformedURLException e){
            e.printStackTrace();
        }
        setSvgaCallback(view,callback);

    }

    //监听
    private void setSvgaCallback(SVGAImageView view,SVGACallback callback){
        // A null callback leaves any callback already set on the view in place.
        if(callback!=null){
            view.setCallback(callback);
        }
    }

    //下载文件
    private void onDownload(Context context,List<String> list){
        FileDownloadQueueSet queueSet;

        // One shared listener for the whole queue, with every hook empty, so download results are
        // not reported.
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask baseDownloadTask) {
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {
            }

            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String s, boolean b, int i, int i1) {

            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

            }

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {


            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int i, int i1) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

            }



        };
        queueSet = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0 ; i < list.size();i++) {
            // Empty entries are skipped, but tags still use the entry's list position plus one, so
            // skipped entries leave gaps in the numbering.
            if(StringUtil.isNotNull(list.get(i))){
                String path = PicUtils.getBaseDir(context,"svga",list.get(i));
                // Each task saves straight to the cache path that playSvga checks first.
                BaseDownloadTask task = FileDownloader.getImpl().create(list.get(i)).setPath(path).setTag(i+1);
                tasks.add(task);
            }
        }
        queueSet.disableCallbackProgressTimes(); // 队列任务不需要每个任务都回调进度
        queueSet.setAutoRetryTimes(1); // 所有任务在下载失败的时候都自动重试一次
        // Starts all tasks in parallel rather than one after another.
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }
}
