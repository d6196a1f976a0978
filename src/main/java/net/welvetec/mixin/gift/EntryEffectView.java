/*
 * Plays a room-entry effect described by a JSON message. It shows either a mount banner with a
 * gradient background and two mount SVGA animations, a small VIP banner, or no banner at all, and
 * in every case tries to play the full-width "effect" SVGA. Banner animations run in a chain
 * (enter, then keep for mounts, then fade) driven by changeState, with each step started from the
 * previous animation's end. SVGA files play from a local cache file when one exists; otherwise
 * they are parsed from the URL and a download is queued. The flags isOnEntry and isOnEffect are
 * shared by the banner and effect completion paths, so the caller's Callback fires only once both
 * have ended.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.DownloadUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearlayoutGradient;

public class EntryEffectView extends LinearLayout {

    private Context context;

    //svga
    private SVGAImageView effect;
    private SVGAImageView svga_mount;
    private SVGAImageView svga_mount_dress;

    //small
    private LinearLayout ll_entry_small;
    private ImageView iv_noble;
    private ImageView iv_vip;
    private TextView tv_vip;
    private TextView tv_content;

    //mount
    private RelativeLayout ll_entry_mount;
    private XLinearlayoutGradient ll_mount;
    private ImageView iv_mount_noble;
    private FrameLayout ll_mount_vip;
    private ImageView iv_mount_vip;
    private TextView tv_mount_vip;
    private TextView tv_mount_content;

    /**
     * Loaded fresh in setAnimMessage for each message; keep is loaded only on the mount path,
     * which is the only path that reaches STATE_ANIM_KEEP.
     */
    private Animation enter;
    private Animation fade;
    private Animation keep;

    public EntryEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Builds the views and starts playing the given message at once, so the view is ready to add
     * and animate.
     */
    public EntryEffectView(Context context, JSONObject jsonObject, Callback callback) {
        super(context);
        this.context = context;
        init();
        setAnimMessage(jsonObject,callback);
    }

    public EntryEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.layout_entry_effect, this);
        //svga
        effect = findViewById(R.id.effect);
        //small
        ll_entry_small = findViewById(R.id.ll_entry_small);
        iv_noble = findViewById(R.id.iv_noble);
        iv_vip = findViewById(R.id.iv_vip);
        tv_vip = findViewById(R.id.tv_vip);
        tv_content = findViewById(R.id.tv_content);
        //mount
        ll_entry_mount = findViewById(R.id.ll_entry_mount);
        ll_mount = findViewById(R.id.ll_mount);
        svga_mount_dress = findViewById(R.id.svga_mount_dress);
        svga_mount = findViewById(R.id.svga_mount);
        iv_mount_noble = findViewById(R.id.iv_mount_noble);
        ll_mount_vip = findViewById(R.id.ll_mount_vip);
        iv_mount_vip = findViewById(R.id.iv_mount_vip);
        tv_mount_vip = findViewById(R.id.tv_mount_vip);
        tv_mount_content = findViewById(R.id.tv_mount_content);
        //size
        ParamsUtils.get().layoutParams(effect, LXApplication.getInstance().width,LXApplication.getInstance().width*440/750);
    }

    /**
     * 显示进场动画：有坐骑时显示坐骑横幅，有vip时显示小横幅，并播放特效svga
     */
    public void setAnimMessage(JSONObject jsonObject, Callback callback) {
        String effectUrl = JsonUtils.getJsonString(jsonObject, "effect");

        // Badges are looked up by their "type" field. The vip badge supplies the icon and title,
        // and the nobility badge supplies the level icon.
        JSONArray badge = JsonUtils.getJsonArray(jsonObject, "badge");

        JSONObject vip = getObject("vip", badge);
        String naobleUrl = JsonUtils.getJsonString(vip, "thumb");
        String tv1content = JsonUtils.getJsonString(vip, "title");//vip名称

        JSONObject noble = getObject("nobility", badge);
        String nobleUrl = JsonUtils.getJsonString(noble, "thumb");

        String nickname = JsonUtils.getJsonString(jsonObject, "nickname");

        String svga_mount = JsonUtils.getJsonString(jsonObject, "mount_svga_thumb");

        //坐骑动画
        if(StringUtil.isNotNull(svga_mount)){
            enter = AnimationUtils.loadAnimation(context, R.anim.enter_from_alpha);
            fade = AnimationUtils.loadAnimation(context, R.anim.enter_to_fade3);
            keep = AnimationUtils.loadAnimation(context, R.anim.enter_to_fade2);
            ll_entry_mount.setVisibility(VISIBLE);
            ll_entry_small.setVisibility(GONE);
            // Set before any animation starts so that an effect finishing first does not fire the
            // callback while the banner is still showing.
            isOnEntry = true;

            String color_start = JsonUtils.getJsonString(jsonObject, "mount_color_start");
            String color_end = JsonUtils.getJsonString(jsonObject, "mount_color_end");
            String svga_dress = JsonUtils.getJsonString(jsonObject, "mount_svga_dress");
            // checkColor is given white and black as fallbacks for the start and end colours; the
            // 14dp radius is converted to pixels for the gradient background.
            ll_mount.setBackground(
                    Color.parseColor(LXUtils.checkColor(color_start,"#ffffff")),
                    Color.parseColor(LXUtils.checkColor(color_end,"#000000")),
                    ViewUtils.dip2px(context,14.0F));

            //vip
            if(StringUtil.isNull(naobleUrl)){
                ll_mount_vip.setVisibility(GONE);
            }else{
                ll_mount_vip.setVisibility(VISIBLE);
                // The vip icon is requested at size 36 and the level icon at 22 through
                // convertUrl.
                LXUtils.setImage(context,LXUtils.convertUrl(naobleUrl,36,true),iv_mount_vip);
                tv_mount_vip.setText(tv1content);
            }
            //等级
            if(StringUtil.isNull(nobleUrl)){
                iv_mount_noble.setVisibility(GONE);
            }else{
                iv_mount_noble.setVisibility(VISIBLE);
                LXUtils.setImage(context,LXUtils.convertUrl(nobleUrl,22,true),R.drawable.ic_null,iv_mount_noble);
            }
            tv_mount_content.setText("欢迎"+nickname+"进入房间");

            // Only the effect SVGA receives the callback, so only its completion clears
            // isOnEffect. The dress SVGA is passed -1 loops and the mount SVGA 1, and neither
            // affects when the callback fires.
            changeState(STATE_ANIM_ENTER,"mount",ll_entry_mount,callback);
            startSvga(this.svga_mount_dress,svga_dress,-1);
            startSvga(this.svga_mount,svga_mount,1);
            startSvga(effect,effectUrl,1,callback);
        }else{
            // The small banner is used only when the vip badge has a title. No keep animation is
            // loaded because the non-mount path waits 2 seconds between enter and fade instead.
            if(StringUtil.isNotNull(tv1content)){
                enter = AnimationUtils.loadAnimation(context, R.anim.enter_from_alpha1);
                fade = AnimationUtils.loadAnimation(context, R.anim.enter_to_fade1);

                ll_entry_mount.setVisibility(GONE);
                ll_entry_small.setVisibility(VISIBLE);
                isOnEntry = true;
                //vip
                LXUtils.setImage(context,LXUtils.convertUrl(naobleUrl,36,true),iv_vip);
                tv_vip.setText(tv1content);

                //等级
                if(StringUtil.isNull(nobleUrl)){
                    iv_noble.setVisibility(GONE);
                }else{
                    iv_noble.setVisibility(VISIBLE);
                    LXUtils.setImage(context,LXUtils.convertUrl(nobleUrl,22,true),R.drawable.ic_null,iv_noble);
                }

                tv_content.setText("欢迎"+nickname+"进入房间");

                changeState(STATE_ANIM_ENTER,"",ll_entry_small,callback);
                startSvga(effect,effectUrl,1,callback);
            }else{
                // With no banner, only the effect decides completion; if effectUrl is also empty,
                // startSvga fires the callback right away.
                isOnEntry = false;
                ll_entry_mount.setVisibility(GONE);
                ll_entry_small.setVisibility(GONE);
                startSvga(effect,effectUrl,1,callback);
            }
        }
        invalidate();
    }

    /**
     * States for changeState. ENTER leads to KEEP (mount) or a 2 s delayed FADE (small); KEEP
     * leads to FADE; FADE ends the banner.
     */
    private final int STATE_ANIM_ENTER = 0;//进入
    private final int STATE_ANIM_FADE = 1;//离开
    private final int STATE_ANIM_KEEP = 2;//保持
    /**
     * Each state starts its animation on the banner view and schedules the next state from that
     * animation's end, so the whole sequence runs from a single ENTER call.
     */
    final void changeState(int state, String type, View view, Callback callback){
        switch (state){
            case STATE_ANIM_ENTER:
                setAnimStart(view, enter, new XCallback() {
                    @Override
                    public void onFinished() {
                        if("mount".equals(type)){
                            changeState(STATE_ANIM_KEEP,type,view,callback);
                        }else{
                            // postDelayed runs on this view's handler; the 2000 ms hold for the
                            // small banner replaces the keep animation the mount banner uses.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    changeState(STATE_ANIM_FADE,type,view,callback);
                                }
                            },2000);
                        }
                    }
                });
                break;
            case STATE_ANIM_FADE:
                setAnimStart(view,fade, new XCallback() {
                    @Override
                    public void onFinished() {
                        // isOnEntry is cleared before the check, so the callback fires here only
                        // if the effect has already finished (isOnEffect false); otherwise the
                        // effect's completion fires it.
                        isOnEntry = false;
                        view.clearAnimation();
                        view.setVisibility(GONE);
                        if(null != callback && !isOnEntry && !isOnEffect){
                            callback.onFinished();
                        }
                        // After the banner fades, every SVGA in the view is stopped, including the
                        // effect.
                        release();
                    }
                });
                break;
            case STATE_ANIM_KEEP:
                setAnimStart(view,keep, new XCallback() {
                    @Override
                    public void onFinished() {
                        changeState(STATE_ANIM_FADE,type,view,callback);
                    }
                });
                break;
        }
    }

    /**
     * The listener is replaced on each call because the same Animation objects are reused across
     * states. The view becomes visible when the animation starts, and the finish callback is
     * posted so it runs after the listener returns rather than inside it.
     */
    private void setAnimStart(View view, Animation animation, XCallback callback) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != callback){
                            callback.onFinished();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        invalidate();
    }

    /**
     * Returns the first badge whose "type" equals target; if none matches, a new empty JSONObject
     * is returned so callers read fields from an object instead of null.
     */
    private JSONObject getObject(String target, JSONArray badge) {
        for (int i = 0; i < badge.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(badge,i);
            String type = JsonUtils.getJsonString(jsonObject, "type");
            if(target.equals(type)){
                return jsonObject;
            }
        }
        return new JSONObject();
    }

    /**
     * The cache path is derived from the URL under the "svga" folder. A cached file plays locally;
     * otherwise the URL is streamed and a download of that single URL is queued, so a later
     * message can use the local copy. An empty URL hides the view with INVISIBLE, which keeps its
     * layout space.
     */
    private void startSvga(SVGAImageView svga, String svga_thumb, int loops){
        if(StringUtil.isNotNull(svga_thumb)){
            svga.setVisibility(VISIBLE);
            String basePath = PicUtils.getBaseDir(context,"svga",svga_thumb);
            if(PicUtils.isExists(basePath)){
                startLocal(svga,basePath,loops);
            }else{
                startUrl(svga,svga_thumb,loops);
                List<String> list = new ArrayList<>();
                list.add(svga_thumb);
                DownloadUtils.get(context).onDownload("svga",list);
            }
        }else{
            svga.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shared completion flags. isOnEffect is true while the callback-bearing SVGA plays, and
     * isOnEntry is true while a banner animates; whichever path ends last fires the Callback.
     */
    boolean isOnEffect = false;
    boolean isOnEntry = false;
    /**
     * Same loading as the three-argument version, but it also tracks isOnEffect and attaches an
     * SVGACallback that reports completion.
     */
    private void startSvga(SVGAImageView svga, String svga_thumb, int loops, Callback callback){
        if(StringUtil.isNotNull(svga_thumb)){
            isOnEffect = true;
            svga.setVisibility(VISIBLE);
            String basePath = PicUtils.getBaseDir(context,"svga",svga_thumb);
            if(PicUtils.isExists(basePath)){
                startLocal(svga,basePath,loops);
            }else{
                startUrl(svga,svga_thumb,loops);
                List<String> list = new ArrayList<>();
                list.add(svga_thumb);
                DownloadUtils.get(context).onDownload("svga",list);
            }
            svga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    isOnEffect = false;
                    svga.setVisibility(INVISIBLE);
                    svga.stopAnimation(true);
                    // Fires only if the banner has also finished; otherwise the banner's fade step
                    // fires the callback.
                    if(null != callback  && !isOnEntry && !isOnEffect){
                        callback.onFinished();
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        }else{
            // An empty effect URL counts as already finished, so with no banner showing the caller
            // is notified immediately.
            isOnEffect = false;
            svga.setVisibility(INVISIBLE);
            if(null != callback  && !isOnEntry && !isOnEffect){
                callback.onFinished();
            }
        }
    }

    /**
     * Parses the cached file with its absolute path as the cache key and plays it with the
     * requested loop count. Exceptions thrown while opening or parsing are printed and not passed
     * to any callback.
     */
    private void startLocal(SVGAImageView svga, String basePath, int loops){
        try {
            SVGAParser parser = new SVGAParser(context);
            File files = new File(basePath);
            BufferedInputStream buffered = new BufferedInputStream(new FileInputStream(files));
            parser.parse(buffered, files.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svga.setVideoItem(svgaVideoEntity);
                    svga.setLoops(loops);
                    svga.startAnimation();
                }

                @Override
                public void onError() {
                    // A parse error is forwarded to the view's SVGACallback, so for the effect
                    // view a failed load ends like a finished playback and clears isOnEffect.
                    SVGACallback svgaCallback = svga.getCallback();
                    if(null != svgaCallback){
                        svgaCallback.onFinished();
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams and parses the SVGA from the URL. An empty URL returns without action, and a
     * malformed URL is printed with no callback.
     */
    private void startUrl(SVGAImageView svga, String svga_thumb, int loops){
        if(StringUtil.isNull(svga_thumb)) return;
        try {
            SVGAParser parser = new SVGAParser(context);
            parser.parse(new URL(svga_thumb), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svga.setVideoItem(svgaVideoEntity);
                    svga.setLoops(loops);
                    svga.startAnimation();
                }

                @Override
                public void onError() {
                    SVGACallback svgaCallback = svga.getCallback();
                    if(null != svgaCallback){
                        svgaCallback.onFinished();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the banner animations and stops all three SVGA views with frames cleared; each field
     * is null-checked before use.
     */
    public void release(){
        if(ll_entry_small != null){
            ll_entry_small.clearAnimation();
        }
        if(ll_entry_mount != null){
            ll_entry_mount.clearAnimation();
        }
        if(effect != null){
            effect.stopAnimation(true);
        }
        if(svga_mount_dress != null){
            svga_mount_dress.stopAnimation(true);
        }
        if(svga_mount != null){
            svga_mount.stopAnimation(true);
        }
    }

    /**
     * Caller's completion hook, invoked when the last of the banner and the effect finishes.
     */
    public interface Callback{
        void onFinished();
    }

    /**
     * Internal hook used by setAnimStart to advance changeState when one banner animation ends.
     */
    public interface XCallback{
        void onFinished();
    }

}
