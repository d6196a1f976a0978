/*
 * Shows the end-of-match result panel for one team and plays its entry animation. init inflates
 * the layout and picks a win or fail presentation from the type string. It reads that team's score
 * and member array from the JSON, and setUserInfo fills up to four member rows. The panel starts
 * fully transparent. With the four-argument constructor, a posted runnable later calls
 * setAnimMessage, whose listener makes the panel opaque when the animation starts and, after it
 * ends, runs the caller's Callback and then hides the panel through release.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;

/**
 * PK结束结果展示
 */
public class PkEndView extends LinearLayout{
    /**
     * Kept for layout inflation, animation loading and image loading in init and setUserInfo.
     */
    private Context context;
    /**
     * Selects the branch in init and the animation in setAnimMessage. With the empty default used
     * by the XML constructors, no string matches, so init takes its final else branch (blue team
     * failed).
     */
    private String type = "";
    /**
     * Source of the score and member array read in init. It is replaced only by the four-argument
     * constructor, and only before init runs.
     */
    private JSONObject json = new JSONObject();
    /**
     * Single completion hook. Callers of the four-argument constructor pass one, and startAnim
     * also uses it internally to chain the end-of-animation steps.
     */
    public interface Callback{
        void onFinished();
    }

    private SVGAImageView svga_pk_result;//svga的动画
    /**
     * The win and fail animations are loaded once in init and reused; startAnim installs a new
     * listener on whichever one it runs.
     */
    private Animation anim_pk_scale_win;//PK队伍入场动画
    private Animation anim_pk_scale_fail;//PK队伍入场动画
    private ImageView iv_bg_fail;
    private TextView tv_title;
    private TextView tv_total;

    //视图
    private LinearLayout ll_layout_user0;
    private ImageView iv_avatar0;
    private ImageView iv_hat0;
    private SVGAImageView svga_hat0;
    private TextView tv_nickname0;
    private TextView tv_value0;

    private LinearLayout ll_layout_user1;
    private ImageView iv_avatar1;
    private ImageView iv_hat1;
    private SVGAImageView svga_hat1;
    private TextView tv_nickname1;
    private TextView tv_value1;

    private LinearLayout ll_layout_user2;
    private ImageView iv_avatar2;
    private ImageView iv_hat2;
    private SVGAImageView svga_hat2;
    private TextView tv_nickname2;
    private TextView tv_value2;

    private LinearLayout ll_layout_user3;
    private ImageView iv_avatar3;
    private ImageView iv_hat3;
    private SVGAImageView svga_hat3;
    private TextView tv_nickname3;
    private TextView tv_value3;

    /**
     * Layout-inflated construction: type stays empty and json stays the empty object, and no
     * animation is scheduled, so the panel stays at alpha 0 until setAnimMessage is called.
     */
    public PkEndView(Context    context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PkEndView(Context   context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Fields are assigned before init because init reads type and json to choose the branch and
     * fill the rows.
     */
    public PkEndView(final Context   context, final String type, final JSONObject json, final Callback callback) {
        super(context);
        this.context = context;
        this.type = type;
        this.json = json;
        init();
        // The animation is posted to the UI thread's queue rather than started inside the
        // constructor, so it runs after the constructor has returned.
        post(new Runnable() {
            @Override
            public void run() {
                // Uses the same type that init used, so the animation kind matches the branch
                // already shown.
                setAnimMessage(type,callback);
            }
        });
    }

    private  void  init(){
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout and the findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(R.layout.layout_window_pk_game_end,this);
        setVisibility(View.VISIBLE);
        anim_pk_scale_win = AnimationUtils.loadAnimation(context, R.anim.anim_pk_scale_win);
        anim_pk_scale_fail = AnimationUtils.loadAnimation(context, R.anim.anim_pk_scale_fail);
        svga_pk_result = (SVGAImageView) findViewById(R.id.svga_pk_result);
        iv_bg_fail = (ImageView) findViewById(R.id.iv_bg_fail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_total = (TextView) findViewById(R.id.tv_total);

        ll_layout_user0 = (LinearLayout) findViewById(R.id.ll_layout_user0);
        iv_avatar0 = (ImageView) findViewById(R.id.iv_avatar0);
        iv_hat0 = (ImageView) findViewById(R.id.iv_hat0);
        svga_hat0 = (SVGAImageView) findViewById(R.id.svga_hat0);
        tv_nickname0 = (TextView) findViewById(R.id.tv_nickname0);
        tv_value0 = (TextView) findViewById(R.id.tv_value0);

        ll_layout_user1 = (LinearLayout) findViewById(R.id.ll_layout_user1);
        iv_avatar1 = (ImageView) findViewById(R.id.iv_avatar1);
        iv_hat1 = (ImageView) findViewById(R.id.iv_hat1);
        svga_hat1 = (SVGAImageView) findViewById(R.id.svga_hat1);
        tv_nickname1 = (TextView) findViewById(R.id.tv_nickname1);
        tv_value1 = (TextView) findViewById(R.id.tv_value1);

        ll_layout_user2 = (LinearLayout) findViewById(R.id.ll_layout_user2);
        iv_avatar2 = (ImageView) findViewById(R.id.iv_avatar2);
        iv_hat2 = (ImageView) findViewById(R.id.iv_hat2);
        svga_hat2 = (SVGAImageView) findViewById(R.id.svga_hat2);
        tv_nickname2 = (TextView) findViewById(R.id.tv_nickname2);
        tv_value2 = (TextView) findViewById(R.id.tv_value2);

        ll_layout_user3 = (LinearLayout) findViewById(R.id.ll_layout_user3);
        iv_avatar3 = (ImageView) findViewById(R.id.iv_avatar3);
        iv_hat3 = (ImageView) findViewById(R.id.iv_hat3);
        svga_hat3 = (SVGAImageView) findViewById(R.id.svga_hat3);
        tv_nickname3 = (TextView) findViewById(R.id.tv_nickname3);
        tv_value3 = (TextView) findViewById(R.id.tv_value3);

        // Transparent until onAnimationStart in startAnim sets alpha to 1. This keeps the filled
        // content from appearing before the entry animation begins.
        setAlpha(0);
        // Four cases: "red_win", "blue_win" and "red_fail" match exactly, and any other value,
        // including empty, is shown as a blue failure. Win cases show the SVGA view and hide the
        // static background; fail cases do the reverse and set a team-specific fail image.
        if ("red_win".equals(type)) {
            svga_pk_result.setVisibility(View.VISIBLE);
            iv_bg_fail.setVisibility(View.GONE);
            // Only the named team's score and member array are read; the other team's keys are
            // ignored.
            int red_score = JsonUtils.getJsonInteger(json,"red_score");
            JSONArray red = JsonUtils.getJsonArray(json,"red");
            //播放动画
            SvgaUtils.getInstance().playSvga(context, svga_pk_result, "svga_pk_red_win.svga", 0, null);
            setUserInfo("win",red);
            tv_title.setText("红队胜利");
            // Concatenating with an empty string turns the int score into text, for example 1200
            // becomes "1200".
            tv_total.setText(""+red_score);
        }else if ("blue_win".equals(type)) {
            svga_pk_result.setVisibility(View.VISIBLE);
            iv_bg_fail.setVisibility(View.GONE);
            int blue_score = JsonUtils.getJsonInteger(json,"blue_score");
            JSONArray blue = JsonUtils.getJsonArray(json,"blue");
            //播放动画
            SvgaUtils.getInstance().playSvga(context, svga_pk_result, "svga_pk_blue_win.svga", 0, null);
            setUserInfo("win",blue);
            tv_title.setText("蓝队胜利");
            tv_total.setText(""+blue_score);
        } else if ("red_fail".equals(type)){
            svga_pk_result.setVisibility(View.GONE);
            iv_bg_fail.setVisibility(View.VISIBLE);
            int red_score = JsonUtils.getJsonInteger(json,"red_score");
            JSONArray red = JsonUtils.getJsonArray(json,"red");
            iv_bg_fail.setImageResource(R.drawable.ic_pk_red_fail);
            setUserInfo("fail",red);
            tv_title.setText("红队失败");
            tv_total.setText(""+red_score);
        }else {
            svga_pk_result.setVisibility(View.GONE);
            iv_bg_fail.setVisibility(View.VISIBLE);
            int blue_score = JsonUtils.getJsonInteger(json,"blue_score");
            JSONArray blue = JsonUtils.getJsonArray(json,"blue");
            iv_bg_fail.setImageResource(R.drawable.ic_pk_blue_fail);
            setUserInfo("fail",blue);
            tv_title.setText("蓝队失败");
            tv_total.setText(""+blue_score);
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo(String state,JSONArray user){
        // All four rows are hidden first so that slots beyond the array size stay hidden. For
        // example, a two-member array shows rows 0 and 1 and leaves rows 2 and 3 gone. Entries
        // past index 3 are never displayed.
        ll_layout_user0.setVisibility(View.GONE);
        ll_layout_user1.setVisibility(View.GONE);
        ll_layout_user2.setVisibility(View.GONE);
        ll_layout_user3.setVisibility(View.GONE);

        // Row 0 is filled only when the array has at least one entry; the blocks below repeat the
        // same steps for indexes 1 to 3.
        if (user.size()>0){
            JSONObject json0 = JsonUtils.getJsonObject(user,0);
            String avatar0 = JsonUtils.getJsonString(json0,"avatar");
            String nickname0 = JsonUtils.getJsonString(json0,"nickname");
            String value0 = JsonUtils.getJsonString(json0,"value");
            String hat_resource0 = JsonUtils.getJsonString(json0,"hat_resource");
            String resource_type0 = JsonUtils.getJsonString(json0,"resource_type");
            JSONArray privilege0 = JsonUtils.getJsonArray(json0,"privilege");
            ll_layout_user0.setVisibility(VISIBLE);
            // The avatar URL goes through convertUrl with 40 and true before loading into the
            // circular image, with a bundled default avatar as placeholder.
            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar0,40,true), R.mipmap.ic_register_avatar_male_s, iv_avatar0);
            // A non-empty hat resource is shown either as an SVGA animation, when resource_type is
            // exactly "svga", or as a static image otherwise. With no hat, both hat views are
            // hidden so nothing shows in the hat slot.
            if (StringUtil.isNotNull(hat_resource0)) {
                if ("svga".equals(resource_type0)){
                    iv_hat0.setVisibility(GONE);
                    svga_hat0.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_hat0, hat_resource0, 0, null);
                }else{
                    iv_hat0.setVisibility(VISIBLE);
                    svga_hat0.setVisibility(GONE);
                    // Static hats use 68 in convertUrl rather than the avatar's 40, with an empty
                    // drawable as placeholder.
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource0,68,true), R.drawable.ic_null, iv_hat0);
                }
            } else {
                iv_hat0.setVisibility(GONE);
                svga_hat0.setVisibility(GONE);
            }
            tv_nickname0.setText(nickname0);
            tv_value0.setText(value0);
            //设置彩色
            if ("win".equals(state)){
                LXUtils.setRainbow(context, tv_nickname0, R.color.white, privilege0);
            }else{
                tv_nickname0.setTextColor(this.getResources().getColor(R.color.white));
            }
        }
        // Same steps as row 0, applied to the second array entry.
        if (user.size()>1){
            JSONObject json1 = JsonUtils.getJsonObject(user,1);
            String avatar1 = JsonUtils.getJsonString(json1,"avatar");
            String nickname1 = JsonUtils.getJsonString(json1,"nickname");
            String value1 = JsonUtils.getJsonString(json1,"value");
            String hat_resource1 = JsonUtils.getJsonString(json1,"hat_resource");
            String resource_type1 = JsonUtils.getJsonString(json1,"resource_type");
            JSONArray privilege1 = JsonUtils.getJsonArray(json1,"privilege");
            ll_layout_user1.setVisibility(VISIBLE);
            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar1,40,true), R.mipmap.ic_register_avatar_male_s, iv_avatar1);
            if (StringUtil.isNotNull(hat_resource1)) {
                if ("svga".equals(resource_type1)){
                    iv_hat1.setVisibility(GONE);
                    svga_hat1.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_hat1, hat_resource1, 0, null);
                }else{
                    iv_hat1.setVisibility(VISIBLE);
                    svga_hat1.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource1,68,true), R.drawable.ic_null, iv_hat1);
                }
            } else {
                iv_hat1.setVisibility(GONE);
                svga_hat1.setVisibility(GONE);
            }
            tv_nickname1.setText(nickname1);
            tv_value1.setText(value1);
            //设置彩色
            if ("win".equals(state)){
                LXUtils.setRainbow(context, tv_nickname1, R.color.white, privilege1);
            }else{
                tv_nickname1.setTextColor(this.getResources().getColor(R.color.white));
            }
        }
        // Same steps as row 0, applied to the third array entry.
        if (user.size()>2){
            JSONObject json2 = JsonUtils.getJsonObject(user,2);
            String avatar2 = JsonUtils.getJsonString(json2,"avatar");
            String nickname2 = JsonUtils.getJsonString(json2,"nickname");
            String value2 = JsonUtils.getJsonString(json2,"value");
            String hat_resource2 = JsonUtils.getJsonString(json2,"hat_resource");
            String resource_type2 = JsonUtils.getJsonString(json2,"resource_type");
            JSONArray privilege2 = JsonUtils.getJsonArray(json2,"privilege");
            ll_layout_user2.setVisibility(VISIBLE);
            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar2,40,true), R.mipmap.ic_register_avatar_male_s, iv_avatar2);
            if (StringUtil.isNotNull(hat_resource2)) {
                if ("svga".equals(resource_type2)){
                    iv_hat2.setVisibility(GONE);
                    svga_hat2.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_hat2, hat_resource2, 0, null);
                }else{
                    iv_hat2.setVisibility(VISIBLE);
                    svga_hat2.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource2,68,true), R.drawable.ic_null, iv_hat2);
                }
            } else {
                iv_hat2.setVisibility(GONE);
                svga_hat2.setVisibility(GONE);
            }
            tv_nickname2.setText(nickname2);
            tv_value2.setText(value2);
            //设置彩色
            if ("win".equals(state)){
                LXUtils.setRainbow(context, tv_nickname2, R.color.white, privilege2);
            }else{
                tv_nickname2.setTextColor(this.getResources().getColor(R.color.white));
            }
        }
        // Same steps as row 0, applied to the fourth entry; this is the last slot, so later
        // entries are dropped.
        if (user.size()>3){
            JSONObject json3 = JsonUtils.getJsonObject(user,3);
            String avatar3 = JsonUtils.getJsonString(json3,"avatar");
            String nickname3 = JsonUtils.getJsonString(json3,"nickname");
            String value3 = JsonUtils.getJsonString(json3,"value");
            String hat_resource3 = JsonUtils.getJsonString(json3,"hat_resource");
            String resource_type3 = JsonUtils.getJsonString(json3,"resource_type");
            JSONArray privilege3 = JsonUtils.getJsonArray(json3,"privilege");
            ll_layout_user3.setVisibility(VISIBLE);
            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar3,40,true), R.mipmap.ic_register_avatar_male_s, iv_avatar3);
            if (StringUtil.isNotNull(hat_resource3)) {
                if ("svga".equals(resource_type3)){
                    iv_hat3.setVisibility(GONE);
                    svga_hat3.setVisibility(VISIBLE);
                    SvgaUtils.getInstance().playSvga(context, svga_hat3, hat_resource3, 0, null);
                } else {
                    iv_hat3.setVisibility(VISIBLE);
                    svga_hat3.setVisibility(GONE);
                    LXUtils.setImage(context, LXUtils.convertUrl(hat_resource3,68,true), R.drawable.ic_null, iv_hat3);
                }
            }else {
                iv_hat3.setVisibility(GONE);
                svga_hat3.setVisibility(GONE);
            }
            tv_nickname3.setText(nickname3);
            tv_value3.setText(value3);
            //设置彩色
            if ("win".equals(state)){
                LXUtils.setRainbow(context, tv_nickname3, R.color.white, privilege3);
            }else{
                tv_nickname3.setTextColor(this.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 播放动画和文字
     */
    public void setAnimMessage(String type, final Callback callback){
        // Only the two win strings get the win animation; every other value gets the fail
        // animation, matching init's grouping. In both cases the caller's callback runs first,
        // while the panel is still visible, and release then hides it.
        if ("red_win".equals(type)||"blue_win".equals(type)){
            startAnim(this, anim_pk_scale_win, new Callback() {
                @Override
                public void onFinished() {
                    if (callback!=null){
                        callback.onFinished();
                    }
                    // Runs after the caller's callback, so the panel goes GONE only once the
                    // caller has been notified.
                    release();
                }
            });
        } else{
            startAnim(this, anim_pk_scale_fail, new Callback() {
                @Override
                public void onFinished() {
                    if (callback!=null){
                        callback.onFinished();
                    }
                    release();
                }
            });
        }
        //立即刷新界面
        invalidate();
    }

    /**
     * 开始动画
     */
    private void startAnim(final View final_view, Animation animation, final Callback callback){
        // setAnimationListener replaces any listener left from an earlier run on the same shared
        // Animation object, so only the latest callback fires.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Undoes the alpha 0 set in init at the moment the animation starts, so the panel
                // becomes visible together with its first animated frame.
                final_view.setVisibility(View.VISIBLE);
                final_view.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end handling is posted to run later on the UI thread rather than inside
                // onAnimationEnd. It clears the finished animation from the view and then invokes
                // the callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final_view.clearAnimation();
                        if (callback!=null){
                            callback.onFinished();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts the animation on the given view; in this class that is always the panel itself.
        final_view.startAnimation(animation);
    }

    /**
     * 释放
     */
    public void release(){
        // Clears any running animation and hides the panel. It stays attached to its parent, so
        // removing it is left to whoever added it.
        clearAnimation();
        setVisibility(View.GONE);
    }
}
