/*
 * Shares web links, image URLs or in-memory bitmaps to social platforms through the Umeng share
 * SDK, using one shared instance. Each toShare or toSharePost call overwrites the instance's
 * fields (activity reference, source type, share type, url or payload, callback) and then calls
 * rxPermission. rxPermission then reaches showDialog, directly below Android M or only when the
 * share permission check passes. showDialog either acts on a preset index for the "screenshot" and
 * "poster" sources, or opens DialogShare and maps the tapped row to a platform, a friend picker, a
 * poster screen or the clipboard. ShareAction reads the stored fields when it runs, so a later
 * call replaces the data an open dialog would share.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoMedia;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.DialogShare;
import net.welvetec.mixin.ui.my.info.InfoPosterActivity;
import net.welvetec.mixin.ui.my.other.RelationActivity;

public class ShareUtils {
    private static ShareUtils instance = null;

    private ShareUtils(){}

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static ShareUtils get(){
        if(instance==null){
            synchronized (ShareUtils.class){
                if(instance==null){
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly so the shared instance does not keep the Activity alive; each use goes through
     * weak.get(), which yields null once the Activity is gone.
     */
    WeakReference<Activity> weak;
    public interface Callback{
        void onCallback(Object o);
    }
    //h5, image or bitmap
    private String share_type = "",post_type="";
    private Bitmap bitmap=null;
    private Bitmap thumb=null;
    /**
     * Source of title, description and logo in ShareAction and the body serialised by
     * getJsonString; the url and bitmap overloads do not reset it, so the previous payload stays.
     */
    private JSONObject object = null;
    /**
     * Only refreshed when from_type is "info", and only read when opening InfoPosterActivity.
     */
    String share_account_id="";
    String url;
    /**
     * Chooses the branch in showDialog ("screenshot" and "poster" skip the dialog) and, when
     * "post", changes how ShareAction fills title and description.
     */
    private String from_type = "";
    Callback callback;


    /**
     * Passes index -1, so the "screenshot" and "poster" branches share nothing and only report -1
     * to the callback; other sources open the dialog.
     */
    public void toShare(Activity activity, String from_type, String share_type, String url, Callback callback){
        this.weak = new WeakReference<>(activity);
        this.from_type = from_type;
        this.share_type = share_type;
        this.url = url;
        this.callback = callback;
        rxPermission(-1);
    }
    /**
     * index is the preset choice for the "screenshot" and "poster" sources; e.g. "poster" with
     * index 1 shares to WEIXIN_CIRCLE, and index 4 saves the bitmap to the gallery. url and object
     * keep earlier values.
     */
    public void toShare(Activity activity, String from_type, String share_type, Bitmap bitmap, Bitmap thumb,int index, Callback callback){
        this.weak = new WeakReference<>(activity);
        this.from_type = from_type;
        this.share_type = share_type;
        this.bitmap = bitmap;
        this.thumb = thumb;
        this.callback = callback;
        rxPermission(index);
    }

    /**
     * A post without media (text only) shares the author's avatar as its logo. For "pictures" the
     * list must hold at least one entry, because the first picture becomes the logo.
     */
    public void toSharePost(Activity activity,InfoPostsList listBean, Callback callback){
        this.weak = new WeakReference<>(activity);
        this.from_type = "post";
        this.share_type = "h5";
        this.callback = callback;
        this.url = listBean.share_link;
        JSONObject object = new JSONObject();
        InfoMedia media = listBean.media;
        // A null media gives an empty post_type, which falls through to the avatar branch below.
        post_type = media == null ? "" : media.media_type;
        object.put("post_id",listBean.id);
        // The author's nickname becomes the title and the post text the description; ShareAction
        // swaps these for some platforms.
        object.put("title",listBean.nickname);
        object.put("description",listBean.content);

        if("video".equals(post_type)){
            object.put("logo",media.video+ Constants.OSS_VIDEO_SNAPSHOT);
        }else if("voice".equals(post_type)){
            object.put("logo",media.url);
        }else if("single_picture".equals(post_type)){
            object.put("logo",media.url);
        }else if("pictures".equals(post_type)){
            object.put("logo",media.pictures.get(0));
        }else{
            object.put("logo",listBean.avatar);
        }
        this.object = object;
        rxPermission(-1);
    }

    /**
     * The link comes from the payload's "href" key, while title, description and logo are read
     * from the same payload later in ShareAction.
     */
    public void toShare(Activity activity,String from_type, String share_type, JSONObject object, Callback callback){
        this.weak = new WeakReference<>(activity);
        this.from_type = from_type;
        this.share_type = share_type;
        this.object = object;
        this.url = JsonUtils.getJsonString(object,"href");
        if("info".equals(from_type)) {
            share_account_id = JsonUtils.getJsonString(object, "share_account_id");
        }
        this.callback = callback;
        rxPermission(-1);
    }


    /**
     * Below Android M no runtime check runs; on M and above, if applyPermissionShare returns false
     * nothing is shown and the callback is not called.
     */
    private void rxPermission(int index){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LXUtils.applyPermissionShare(weak.get())) {
                showDialog(weak.get(),index);
            }
        }else{
            showDialog(weak.get(),index);
        }

    }

    private void showDialog(final Activity activity,int index){
        // Preset-index sources: 0 and 1 need the WEIXIN app and 2 and 3 need the QQ app; a missing
        // app only shows a toast.
        if("screenshot".equals(from_type)) {
            if(index==0||index==1){
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.toastShort("请先安装微信");
                }else{
                    // Index maps straight into screenshot_platform, e.g. 2 gives QQ and 3 gives
                    // QZONE; indices outside 0 to 3 share nothing here.
                    ShareAction(screenshot_platform[index]);
                }
            }else if(index==2||index==3){
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    ToastUtils.toastShort("请先安装QQ");
                }else{
                    ShareAction(screenshot_platform[index]);
                }
            }
            // Fires with the index even when no app was installed or no branch matched, so it
            // reports the choice, not a completed share.
            if(callback!=null){
                callback.onCallback(index);
            }
        }else if("poster".equals(from_type)) {
            if(index==0||index==1){
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.toastShort("请先安装微信");
                }else{
                    ShareAction(poster_platform[index]);
                }
            }else if(index==2||index==3){
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    ToastUtils.toastShort("请先安装QQ");
                }else{
                    ShareAction(poster_platform[index]);
                }
            }else if(index==4){
                // Saves the stored bitmap to the gallery; the result object is cast to String and
                // shown as a toast on the UI thread, and is dropped if the Activity has been
                // collected.
                PicUtils.saveBmp2Gallery(weak.get(),bitmap, new PicUtils.Callback() {
                    @Override
                    public void onCallback(final Object o) {
                        final Activity act = weak.get();
                        if (act == null) {
                            return;
                        }
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(act,(String)o,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
            if(callback!=null){
                callback.onCallback(index);
            }
        }else{
            // The dialog's row index maps directly into the platform array for the source, so row
            // order in DialogShare and array order here must stay aligned.
            new DialogShare(activity, from_type, new DialogShare.OnInterfaceListener() {
                @Override
                public void onItemClick(String from, int index) {
                    if("chat".equals(from)||"post".equals(from)){
                        // Row 0 opens RelationActivity as a friend picker, passing the serialised
                        // payload so the item can be sent inside the app.
                        if(index==0){
                            Intent it = new Intent(activity, RelationActivity.class);
                            it.putExtra("type", "friend");
                            it.putExtra("source", "share");
                            it.putExtra("data",getJsonString());
                            activity.startActivity(it);
                        }else if(index==1||index==2){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.toastShort("请先安装微信");
                            }else{
                                // Row 1 maps to WEIXIN and row 2 to WEIXIN_CIRCLE in
                                // normal_platform; position 0 (MORE) is never shared because row 0
                                // opens the friend picker.
                                ShareAction(normal_platform[index]);
                            }
                        }else if(index==3||index==4){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                                ToastUtils.toastShort("请先安装QQ");
                            }else{
                                ShareAction(normal_platform[index]);
                            }
                        }else if(index==5){
                            // Clears the clipboard before copying the link.
                            ClipboardUtils.get().clearClipboard(activity);
                            ClipboardUtils.get().copy(activity,url);

                        }
                    }else  if("info".equals(from)){
                        if(index==0){
                            Intent it = new Intent(activity, RelationActivity.class);
                            it.putExtra("type", "friend");
                            it.putExtra("source", "share");
                            it.putExtra("data",getJsonString());
                            activity.startActivity(it);
                        }else if(index==1||index==2){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.toastShort("请先安装微信");
                            }else{
                                ShareAction(info_platform[index]);
                            }
                        }else if(index==3||index==4){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                                ToastUtils.toastShort("请先安装QQ");
                            }else{
                                ShareAction(info_platform[index]);
                            }
                        }else if(index==5){
                            // Row 5 for "info" opens the poster screen for the account saved in
                            // share_account_id instead of sharing.
                            Intent it = new Intent(activity, InfoPosterActivity.class);
                            it.putExtra("account_id",share_account_id);
                            activity.startActivity(it);
                        }else if(index==6){
                            ClipboardUtils.get().clearClipboard(activity);
                            ClipboardUtils.get().copy(activity,url);
                        }
                    }else{
                        // Sources other than chat, post and info have no friend-picker row, so
                        // rows start at WEIXIN in platform.
                        if(index==0||index==1){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.toastShort("请先安装微信");
                            }else{
                                ShareAction(platform[index]);
                            }
                        }else if(index==2||index==3){
                            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                                ToastUtils.toastShort("请先安装QQ");
                            }else{
                                ShareAction(platform[index]);
                            }
                        }else if(index==4){
                            ClipboardUtils.get().clearClipboard(activity);
                            ClipboardUtils.get().copy(activity,url);
                        }
                    }
                    // Called after every tap, including rows that only showed a toast or matched
                    // no branch.
                    if(callback!=null){
                        callback.onCallback(index);
                    }
                }
            }).show();
        }
    }

    /**
     * Writes type and from_type into the stored payload itself before serialising, so those keys
     * stay in it for later shares too.
     */
    final String getJsonString() {
        object.put("type","friend");
        object.put("from_type",from_type);
        String data = object.toString();
        return data;
    }

    /**
     * Positions line up with the dialog rows for chat and post; only indices 1 to 4 reach
     * ShareAction.
     */
    SHARE_MEDIA[] normal_platform = {SHARE_MEDIA.MORE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA, SHARE_MEDIA.SMS};
    /**
     * For "info", row 4 gives info_platform[4] = QZONE; row 5 opens the poster screen, so SINA at
     * position 5 is never shared from here.
     */
    SHARE_MEDIA[] info_platform = {SHARE_MEDIA.MORE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};
    private SHARE_MEDIA[] screenshot_platform = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA};
    private SHARE_MEDIA[] poster_platform = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.LINE};
    SHARE_MEDIA[] platform = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA, SHARE_MEDIA.SMS};

    /**
     * Uses the fields stored by the last toShare or toSharePost call together with the chosen
     * platform.
     */
    public void ShareAction(SHARE_MEDIA share_media) {
        if("h5".equals(share_type)) {
            UMWeb web =  new  UMWeb(url);

            String title = JsonUtils.getJsonString(object,"title");
            String description = JsonUtils.getJsonString(object,"description");
            String logo = JsonUtils.getJsonString(object,"logo");

            // A missing logo falls back to the app launcher icon, so the web card always carries a
            // thumbnail.
            if (StringUtil.isNotNull(logo)){
                UMImage image = new UMImage(weak.get(), logo);
                image.compressFormat = Bitmap.CompressFormat.PNG;//设置缩略图格式
                web.setThumb(image);
            }else{
                UMImage image = new UMImage(weak.get(), R.mipmap.ic_launcher);
                image.compressFormat = Bitmap.CompressFormat.PNG;//设置缩略图格式
                web.setThumb(image);
            }

            if("post".equals(from_type)){
                // Shared posts to WEIXIN_CIRCLE or QZONE use the post text as the title and a
                // single space as the description.
                if(share_media==SHARE_MEDIA.WEIXIN_CIRCLE||share_media==SHARE_MEDIA.QZONE){
                    web.setTitle(description);
                    web.setDescription(" ");
                }else{
                    web.setTitle(title);
                    web.setDescription(description);
                }
            }else{
                web.setTitle(title);
                web.setDescription(description);
            }
            new ShareAction(weak.get()).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
        }else if("image".equals(share_type)){
            // Here url is the image address rather than a web page.
            UMImage image = new UMImage(weak.get(), url);
            image.compressFormat = Bitmap.CompressFormat.PNG;//设置缩略图格式
            new ShareAction(weak.get()).setPlatform(share_media).withMedia(image).setCallback(shareListener).share();
        }else if("bitmap".equals(share_type)){
            // Sends the stored bitmap with thumb attached as its thumbnail.
            UMImage image = new UMImage(weak.get(),bitmap);
            image.setThumb(new UMImage(weak.get(), thumb));
            image.compressFormat = Bitmap.CompressFormat.PNG;//设置缩略图格式
            new ShareAction(weak.get()).setPlatform(share_media).withMedia(image).setCallback(shareListener).share();
        }
    }

    /**
     * All four callbacks are empty, so share success, failure or cancel is not reported to the
     * caller's Callback.
     */
    private UMShareListener shareListener = new UMShareListener(){
        @Override
        public void onStart(SHARE_MEDIA media){
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA media){
            //分享结束的回调
        }
        @Override
        public void onError(SHARE_MEDIA media, Throwable e){
        }
        @Override
        public void onCancel(SHARE_MEDIA media){
        }
    };

}
