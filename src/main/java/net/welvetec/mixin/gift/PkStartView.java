/*
 * Plays the opening overlay of a gift PK round: a centre SVGA, plus two team panels that show up
 * to four avatars each, with hats. The three-argument constructor stores the type before init, so
 * init can pick the start or draw SVGA, then posts setAnimMessage with the round's JSON.
 * setAnimMessage fills the blue and red slots and slides both panels in. The end of the right
 * panel's slide starts the centre fade-in, which leads to a fade-out of the whole view, then the
 * caller's callback, then release hides the view. All sizes scale the screen width against a
 * 375-unit design width.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;

/**
 * 礼物Pk现场动画
 */
public class PkStartView extends LinearLayout {

    /**
     * Kept for inflating the layout, loading animations and loading avatar, hat and SVGA images.
     */
    private Context context;

    /**
     * Root container, sized in init to the full screen width and 220/375 of it in height.
     */
    private FrameLayout layout;
    /**
     * The side panels start at alpha 0 and only become opaque when startAnim's onAnimationStart
     * runs for their slide-in.
     */
    private FrameLayout ll_layout_left;
    private FrameLayout ll_layout_right;
    private SVGAImageView svga_center;

    /**
     * Four slot containers per team; each fill pass hides all four, then shows one slot per array
     * entry, up to index 3.
     */
    private FrameLayout ll_blue_user0,ll_blue_user1,ll_blue_user2,ll_blue_user3;
    private ImageView iv_blue_avatar0,iv_blue_avatar1,iv_blue_avatar2,iv_blue_avatar3;
    /**
     * For each slot, the hat shows as either a static image or an SVGA, never both at once.
     */
    private ImageView iv_blue_hat0,iv_blue_hat1,iv_blue_hat2,iv_blue_hat3;
    private SVGAImageView svga_blue_hat0,svga_blue_hat1,svga_blue_hat2,svga_blue_hat3;

    private FrameLayout ll_red_user0,ll_red_user1,ll_red_user2,ll_red_user3;
    private ImageView iv_red_avatar0,iv_red_avatar1,iv_red_avatar2,iv_red_avatar3;
    private ImageView iv_red_hat0,iv_red_hat1,iv_red_hat2,iv_red_hat3;
    private SVGAImageView svga_red_hat0,svga_red_hat1,svga_red_hat2,svga_red_hat3;

    /**
     * Loaded once in init and reused. startAnim replaces each Animation's single listener on every
     * call, so only the most recent chain step is notified.
     */
    private Animation enter_from_right;
    private Animation show_center;
    private Animation close_layout;
    private Animation enter_from_left;

    /**
     * Replaced by setAnimMessage with the "red" and "blue" arrays of the info object; the initial
     * empty arrays are only placeholders.
     */
    private JSONArray red_list = new JSONArray();
    private JSONArray blue_list = new JSONArray();
    /**
     * Only "start" selects the start SVGA in init; any other value, including this empty default,
     * plays the draw SVGA.
     */
    private String type = "";

    /**
     * Inflation constructors leave type as "", so init plays the draw SVGA. Nothing slides in
     * until setAnimMessage is called.
     */
    public PkStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PkStartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * type must be assigned before init, because init reads it to choose the centre SVGA.
     */
    public PkStartView(Context context,String type,JSONObject info,Callback callback) {
        super(context);
        this.context = context;
        this.type =type;

        init();
        // Deferred with post so the user fill and animations run on the UI thread as a later
        // message, after construction has finished.
        post(new Runnable() {
            @Override
            public void run() {
                setAnimMessage(info,callback);
            }
        });
    }


    private void init() {
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_window_pk_game_start, this);
        setVisibility(VISIBLE);


        layout = findViewById(R.id.layout);
        ll_layout_left = findViewById(R.id.ll_layout_left);
        ll_layout_right = findViewById(R.id.ll_layout_right);
        svga_center = findViewById(R.id.svga_center);


        ll_blue_user0 = findViewById(R.id.ll_blue_user0);
        iv_blue_avatar0 = findViewById(R.id.iv_blue_avatar0);
        iv_blue_hat0 = findViewById(R.id.iv_blue_hat0);
        svga_blue_hat0 = findViewById(R.id.svga_blue_hat0);

        ll_blue_user1 = findViewById(R.id.ll_blue_user1);
        iv_blue_avatar1 = findViewById(R.id.iv_blue_avatar1);
        iv_blue_hat1 = findViewById(R.id.iv_blue_hat1);
        svga_blue_hat1 = findViewById(R.id.svga_blue_hat1);

        ll_blue_user2 = findViewById(R.id.ll_blue_user2);
        iv_blue_avatar2 = findViewById(R.id.iv_blue_avatar2);
        iv_blue_hat2 = findViewById(R.id.iv_blue_hat2);
        svga_blue_hat2 = findViewById(R.id.svga_blue_hat2);

        ll_blue_user3 = findViewById(R.id.ll_blue_user3);
        iv_blue_avatar3 = findViewById(R.id.iv_blue_avatar3);
        iv_blue_hat3 = findViewById(R.id.iv_blue_hat3);
        svga_blue_hat3 = findViewById(R.id.svga_blue_hat3);

        ll_red_user0 = findViewById(R.id.ll_red_user0);
        iv_red_avatar0 = findViewById(R.id.iv_red_avatar0);
        iv_red_hat0 = findViewById(R.id.iv_red_hat0);
        svga_red_hat0 = findViewById(R.id.svga_red_hat0);

        ll_red_user1 = findViewById(R.id.ll_red_user1);
        iv_red_avatar1 = findViewById(R.id.iv_red_avatar1);
        iv_red_hat1 = findViewById(R.id.iv_red_hat1);
        svga_red_hat1 = findViewById(R.id.svga_red_hat1);

        ll_red_user2 = findViewById(R.id.ll_red_user2);
        iv_red_avatar2 = findViewById(R.id.iv_red_avatar2);
        iv_red_hat2 = findViewById(R.id.iv_red_hat2);
        svga_red_hat2 = findViewById(R.id.svga_red_hat2);

        ll_red_user3 = findViewById(R.id.ll_red_user3);
        iv_red_avatar3 = findViewById(R.id.iv_red_avatar3);
        iv_red_hat3 = findViewById(R.id.iv_red_hat3);
        svga_red_hat3 = findViewById(R.id.svga_red_hat3);

        // Hides both panels before they animate; without this they would appear at full opacity
        // before sliding in.
        ll_layout_left.setAlpha(0);
        ll_layout_right.setAlpha(0);

        // The centre SVGA starts playing at init time, before any panel animation begins.
        if("start".equals(type)){
            SvgaUtils.getInstance().playSvga(context, svga_center,"svga_pk_start.svga",0,null);
        }else {
            SvgaUtils.getInstance().playSvga(context, svga_center,"svga_pk_draw.svga",0,null);
        }


        // Multiplying before dividing keeps integer precision. For example, a width of 1080 gives
        // a root height of 1080*220/375 = 633, panels of 590 x 288, and a 633 x 633 centre square.
        ParamsUtils.get().layoutParams(layout, LXApplication.getInstance().width, LXApplication.getInstance().width*220/375);
        ParamsUtils.get().layoutParams(ll_layout_left, LXApplication.getInstance().width*205/375,LXApplication.getInstance().width*100/375);
        ParamsUtils.get().layoutParams(ll_layout_right,LXApplication.getInstance().width*205/375, LXApplication.getInstance().width*100/375);
        ParamsUtils.get().layoutParams(svga_center, LXApplication.getInstance().width*220/375, LXApplication.getInstance().width*220/375);


        // Only loaded here; they are started later by setAnimMessage, startCenterAnim and
        // layoutCenterAnim.
        enter_from_right = AnimationUtils.loadAnimation(context, R.anim.enter_pk_from_right);
        enter_from_left = AnimationUtils.loadAnimation(context, R.anim.enter_pk_from_left);
        show_center = AnimationUtils.loadAnimation(context, R.anim.show_pk_alpha_in);
        close_layout = AnimationUtils.loadAnimation(context, R.anim.show_pk_alpha_out);

    }

    /**
     * Both panels start sliding at the same moment, but only the right panel's end continues the
     * chain; the left panel's end callback does nothing. callback may be null and is called only
     * after the final fade-out.
     */
    public void setAnimMessage(JSONObject info,Callback callback) {

        // Both arrays are read before the slide-in, so every slot is filled while the panels are
        // still at alpha 0.
        blue_list = JsonUtils.getJsonArray(info,"blue");
        red_list = JsonUtils.getJsonArray(info,"red");

        setBlueUserInfo(blue_list);
        setRedUserInfo(red_list);
        startAnim(ll_layout_right, enter_from_right, new Callback() {
            @Override
            public void onFinished() {

                // Queued once more with post, so the centre fade-in begins on a later UI loop
                // turn, after startAnim has already cleared the right panel's animation.
                post(()-> startCenterAnim(callback));
            }
        });
        startAnim(ll_layout_left, enter_from_left, new Callback() {
            @Override
            public void onFinished() {}
        });
        invalidate();
    }



    /**
     * Fills blue slots in order from the array. For example, an array of 2 users shows slots 0 and
     * 1 and leaves slots 2 and 3 gone; entries past index 3 are ignored. Because every slot is
     * reset to GONE first, repeated calls leave no users from an earlier round.
     */
    private void setBlueUserInfo(JSONArray users){
        ll_blue_user0.setVisibility(GONE);
        ll_blue_user1.setVisibility(GONE);
        ll_blue_user2.setVisibility(GONE);
        ll_blue_user3.setVisibility(GONE);
        // Each of the four blocks below repeats the same steps for the next index: the avatar is
        // loaded through convertUrl with 40 and the male avatar placeholder, and the hat is chosen
        // from hat_resource and resource_type.
        if (users.size()>0){
            JSONObject userInfo = JsonUtils.getJsonObject(users,0);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_blue_user0.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_blue_avatar0);
            // An empty hat_resource hides both hat views. Otherwise resource_type "svga" plays
            // hat_resource directly as an SVGA, and any other type loads it as an image through
            // convertUrl with 68.
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_blue_hat0.setVisibility(GONE);
                    svga_blue_hat0.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_blue_hat0,hat_resource,0,null);
                }else {
                    iv_blue_hat0.setVisibility(VISIBLE);
                    svga_blue_hat0.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_blue_hat0);
                }
            }else {
                iv_blue_hat0.setVisibility(GONE);
                svga_blue_hat0.setVisibility(GONE);
            }
        }

        // Same steps as slot 0, but only when at least two users are present.
        if (users.size()>1){
            JSONObject userInfo = JsonUtils.getJsonObject(users,1);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_blue_user1.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_blue_avatar1);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_blue_hat1.setVisibility(GONE);
                    svga_blue_hat1.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_blue_hat1,hat_resource,0,null);
                }else {
                    iv_blue_hat1.setVisibility(VISIBLE);
                    svga_blue_hat1.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_blue_hat1);
                }
            }else {
                iv_blue_hat1.setVisibility(GONE);
                svga_blue_hat1.setVisibility(GONE);
            }
        }
        // Runs only when there are three or more users.
        if (users.size()>2){
            JSONObject userInfo = JsonUtils.getJsonObject(users,2);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_blue_user2.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_blue_avatar2);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_blue_hat2.setVisibility(GONE);
                    svga_blue_hat2.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_blue_hat2,hat_resource,0,null);
                }else {
                    iv_blue_hat2.setVisibility(VISIBLE);
                    svga_blue_hat2.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_blue_hat2);
                }
            }else {
                iv_blue_hat2.setVisibility(GONE);
                svga_blue_hat2.setVisibility(GONE);
            }
        }

        // The fourth slot is the last one; a fifth or later array entry never reaches the screen.
        if (users.size()>3){
            JSONObject userInfo = JsonUtils.getJsonObject(users,3);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_blue_user3.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_blue_avatar3);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_blue_hat3.setVisibility(GONE);
                    svga_blue_hat3.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_blue_hat3,hat_resource,0,null);
                }else {
                    iv_blue_hat3.setVisibility(VISIBLE);
                    svga_blue_hat3.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_blue_hat3);
                }
            }else {
                iv_blue_hat3.setVisibility(GONE);
                svga_blue_hat3.setVisibility(GONE);
            }
        }

    }

    /**
     * Mirrors setBlueUserInfo step for step, filling the red slots from the "red" array with the
     * same sizes, placeholders and hat rules.
     */
    private void setRedUserInfo(JSONArray users){
        ll_red_user0.setVisibility(GONE);
        ll_red_user1.setVisibility(GONE);
        ll_red_user2.setVisibility(GONE);
        ll_red_user3.setVisibility(GONE);
        // Each block below handles one index and runs only when the array is longer than that
        // index.
        if (users.size()>0){
            JSONObject userInfo = JsonUtils.getJsonObject(users,0);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_red_user0.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_red_avatar0);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_red_hat0.setVisibility(GONE);
                    svga_red_hat0.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_red_hat0,hat_resource,0,null);
                }else {
                    iv_red_hat0.setVisibility(VISIBLE);
                    svga_red_hat0.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_red_hat0);
                }
            }else {
                iv_red_hat0.setVisibility(GONE);
                svga_red_hat0.setVisibility(GONE);
            }
        }

        if (users.size()>1){
            JSONObject userInfo = JsonUtils.getJsonObject(users,1);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_red_user1.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_red_avatar1);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_red_hat1.setVisibility(GONE);
                    svga_red_hat1.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_red_hat1,hat_resource,0,null);
                }else {
                    iv_red_hat1.setVisibility(VISIBLE);
                    svga_red_hat1.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_red_hat1);
                }
            }else {
                iv_red_hat1.setVisibility(GONE);
                svga_red_hat1.setVisibility(GONE);
            }
        }
        if (users.size()>2){
            JSONObject userInfo = JsonUtils.getJsonObject(users,2);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_red_user2.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_red_avatar2);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_red_hat2.setVisibility(GONE);
                    svga_red_hat2.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_red_hat2,hat_resource,0,null);
                }else {
                    iv_red_hat2.setVisibility(VISIBLE);
                    svga_red_hat2.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_red_hat2);
                }
            }else {
                iv_red_hat2.setVisibility(GONE);
                svga_red_hat2.setVisibility(GONE);
            }
        }

        if (users.size()>3){
            JSONObject userInfo = JsonUtils.getJsonObject(users,3);
            String avatar = JsonUtils.getJsonString(userInfo,"avatar");
            String resource_type = JsonUtils.getJsonString(userInfo,"resource_type");
            String hat_resource = JsonUtils.getJsonString(userInfo,"hat_resource");
            ll_red_user3.setVisibility(VISIBLE);

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar,40,true),
                    R.mipmap.ic_register_avatar_male_s,iv_red_avatar3);
            if (StringUtil.isNotNull(hat_resource)){
                if("svga".equals(resource_type)){
                    iv_red_hat3.setVisibility(GONE);
                    svga_red_hat3.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_red_hat3,hat_resource,0,null);
                }else {
                    iv_red_hat3.setVisibility(VISIBLE);
                    svga_red_hat3.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource,68,true),
                            R.drawable.ic_null,iv_red_hat3);
                }
            }else {
                iv_red_hat3.setVisibility(GONE);
                svga_red_hat3.setVisibility(GONE);
            }
        }

    }

    /**
     * Second step of the chain: fades the centre SVGA view in with show_center, then passes the
     * caller's callback to layoutCenterAnim once that fade ends.
     */
    final void startCenterAnim(Callback callback) {
        startAnim(svga_center, show_center, new Callback() {
            @Override
            public void onFinished() {
                layoutCenterAnim(callback);
            }
        });
        invalidate();
    }

    /**
     * Final step: applies close_layout to this whole view. The caller's callback runs before
     * release, so at that moment the view is still VISIBLE and has not yet been hidden.
     */
    final void layoutCenterAnim(Callback callback) {
        startAnim(PkStartView.this, close_layout, new Callback() {
            @Override
            public void onFinished() {
                // A null callback is allowed; the view is still released.
                if (callback != null)
                    callback.onFinished();
                // release runs last, so the view is hidden only after the outer callback returns.
                release();
            }
        });
        invalidate();
    }


    /**
     * Shared driver for every step. It installs a listener on the Animation and starts it on the
     * given view. That listener makes the view visible and opaque when the animation starts, and
     * calls the next step when it ends.
     */
    private void startAnim(final View anim, final Animation animation, final Callback runnable){

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Setting VISIBLE and alpha 1 here is what reveals the panels that init set to
                // alpha 0.
                anim.setVisibility(VISIBLE);
                anim.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end handling is posted, so clearing the animation and starting the next step
                // happen on a later UI loop turn rather than inside the end callback.
                post(new Runnable() {
                    @Override
                    public void run() {

                        // Detaches the finished animation from the view before the next step runs;
                        // afterwards the view draws with its own properties.
                        anim.clearAnimation();
                        if (runnable != null)
                            runnable.onFinished();
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.startAnimation(animation);
    }


    /**
     * Public, so a caller can stop and hide the overlay at any time; it also ends the normal
     * sequence. It clears animations on both panels, the centre view and this view, then sets
     * GONE. It does not remove the view from its parent.
     */
    public void release() {
        ll_layout_right.clearAnimation();
        ll_layout_left.clearAnimation();
        svga_center.clearAnimation();
        clearAnimation();
        setVisibility(GONE);
    }



    /**
     * One-method completion hook, used internally to chain the animation steps and by callers to
     * learn that the whole sequence has finished.
     */
    public interface Callback {
        void onFinished();
    }
}
