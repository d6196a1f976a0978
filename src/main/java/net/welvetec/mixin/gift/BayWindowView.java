/*
 * Shows a one-off broadcast banner for a room event: a pairing, a red packet, a gift, an "fm" or
 * prop message, or a supply prize. The constructor that takes a BeanAnimWindow stores it and the
 * Callback before init, because init inflates a layout chosen by the event type, fills it from the
 * event's JSON data through setAnimMessage, and then starts the slide-in animation. After the
 * slide-in, a "pair" banner waits 7000 ms before fading, while the other types fade when the
 * scrolling text view reports that it has finished. When the fade ends, the view clears its
 * animation and tells the owner through Callback.onFinished, and a click hands the event object to
 * Callback.onClick.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.DrawableSpan;
import net.welvetec.mixin.widget.HorizontalScorllTextView;

public class BayWindowView extends RelativeLayout {
    /**
     * Passed with maxMillis as the two timing arguments of HorizontalScorllTextView.setText for
     * every text-based banner type.
     */
    private final long delayMillis = 2 * 1000;
    private final long maxMillis = 8 * 1000;
    /**
     * State codes for changeState: ENTER plays the slide-in animation and FADE plays the exit
     * animation, which then ends the banner's life.
     */
    private final int STATE_ANIM_ENTER = 0;
    private final int STATE_ANIM_FADE  = 1;
    /**
     * Event type stored by init and checked again when the slide-in ends; only "pair" schedules
     * its own fade from there.
     */
    String   type  = "";

    LinearLayout      ll_bay_window;
    SVGAImageView     iv_bg_svga;
    private ImageView iv_user_avatar;
    private ImageView iv_rece_avatar;
    private TextView  tv_user_name;
    private TextView  tv_rece_name;
    private LinearLayout              ll_value;

    private HorizontalScorllTextView tv_content;
    private ImageView                iv_thumb;
    private View                     left;
    private Animation                enter;
    private Animation                fade;
    private Context                  context;
    Callback callback;
    public BeanAnimWindow object;
    /**
     * Highlight color for names and room titles, read from R.color.color_green once in init and
     * reused by every ForegroundColorSpan.
     */
    private int color_nickname_dark = 0;

    /**
     * The XML constructors pass an empty type, so the general banner layout is inflated, no branch
     * of setAnimMessage matches, and object stays null.
     */
    public BayWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init("");
    }

    public BayWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init("");
    }

    /**
     * object and callback must be assigned before init, because setAnimMessage reads
     * object.getData() during init.
     */
    public BayWindowView(Context context, BeanAnimWindow object, Callback callback) {
        super(context);
        this.context = context;
        this.object = object;
        this.callback = callback;
        init(object.getType());
        setLayoutParams(ParamsUtils.get().getLinearParamsWrap());
    }

    /**
     * Views are looked up before setAnimMessage runs, since each branch writes into them; the
     * fields that belong to the other layout stay null.
     */
    private void init(String type) {
        this.type = type;

        color_nickname_dark = context.getResources().getColor(R.color.color_green);

        setFocusableInTouchMode(false);

        enter = AnimationUtils.loadAnimation(context, R.anim.enter_from_right2);
        fade = AnimationUtils.loadAnimation(context, R.anim.enter_to_fade);

        // The "pair" layout has avatars, names, a digit row and an SVGA background, while every
        // other type shares a layout with one scrolling text view, a thumbnail and a spacer view
        // named left.
        if ("pair".equals(type)) {
            LayoutInflater.from(context).inflate(R.layout.layout_window_pair, this, true);
            ll_bay_window = findViewById(R.id.ll_bay_window);
            iv_bg_svga = findViewById(R.id.iv_bg_svga);

            iv_user_avatar = findViewById(R.id.iv_user_avatar);
            iv_rece_avatar = findViewById(R.id.iv_rece_avatar);
            tv_user_name = findViewById(R.id.tv_user_name);
            tv_rece_name = findViewById(R.id.tv_rece_name);
            ll_value = findViewById(R.id.ll_value);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_window_bay, this, true);
            ll_bay_window = findViewById(R.id.ll_bay_window);

            tv_content = findViewById(R.id.tv_content);
            iv_thumb = findViewById(R.id.iv_thumb);
            left = findViewById(R.id.left);
        }

        // The listener reads the callback field when clicked, so a null callback just makes clicks
        // do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClick(object);
            }
        });

        // Content is filled in before the slide-in starts, so the banner never animates in empty.
        setAnimMessage(type);
        changeState(STATE_ANIM_ENTER);
    }

    /**
     * 消息的状态
     *
     * @param state
     */
    final void changeState(int state) {
        // Drives the two-step lifecycle of the banner; any other state value falls through the
        // switch and does nothing.
        switch (state) {
            case STATE_ANIM_ENTER:
                setAnimStart(ll_bay_window, enter, new XCallback() {
                    @Override
                    public void onFinished() {
                        // Only "pair" has no scrolling text to signal the end, so it fades on a
                        // fixed 7000 ms timer counted from the end of the slide-in.
                        if ("pair".equals(type)) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    changeState(STATE_ANIM_FADE);
                                }
                            }, 7000);
                        }
                    }
                });
                break;
            case STATE_ANIM_FADE:
                // At the end of the fade, the animation is cleared so the finished view does not
                // keep its last transformed frame, and the owner is told to remove it.
                setAnimStart(ll_bay_window, fade, new XCallback() {
                    @Override
                    public void onFinished() {
                        ll_bay_window.clearAnimation();
                        release();
                        if (callback != null) callback.onFinished();
                    }
                });
                break;
        }
    }

    /**
     * 设置发送消息
     *
     * @param msgType
     */
    public void setAnimMessage(String msgType) {
        // Each branch parses object.getData() into a local also named object, which is why the
        // event field is reached through this.object.
        if ("pair".equals(msgType)) {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String left_avatar = JsonUtils.getJsonString(object, "left_avatar");
            String right_avatar = JsonUtils.getJsonString(object, "right_avatar");
            String left_nickname = JsonUtils.getJsonString(object, "left_nickname");
            String right_nickname = JsonUtils.getJsonString(object, "right_nickname");
            // Read as an int and turned into digits for the image row by addValue; for example,
            // 520 becomes the string "520" and three images.
            int charm = JsonUtils.getJsonInteger(object, "charm"); //魅力值

            // Both avatar URLs go through convertUrl with size 32, and the male placeholder
            // drawable is used until the image loads.
            LXUtils.setImageCircle(context, LXUtils.convertUrl(left_avatar, 32, true), R.mipmap.ic_register_avatar_male_s, iv_user_avatar);
            LXUtils.setImageCircle(context, LXUtils.convertUrl(right_avatar, 32, true), R.mipmap.ic_register_avatar_male_s, iv_rece_avatar);

            tv_user_name.setText(left_nickname);
            tv_rece_name.setText(right_nickname);

            addValue(charm + "");

            SVGAParser    parser   = new SVGAParser(context);
            // This local callback shadows the field of the same name; it only receives the parse
            // result for the background animation.
            SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity mVideoItem) {
                    iv_bg_svga.setVideoItem(mVideoItem);
                    // stepToFrame(0, false) shows the first frame without starting playback;
                    // onError leaves the background empty.
                    iv_bg_svga.stepToFrame(0, false);
                }

                @Override
                public void onError() {
                }
            };
            // Parsed by name, which SVGAParser resolves as an asset file of the app.
            parser.parse("bg_pair.svga", callback);
        } else if ("red_packets".equals(msgType)) {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String room_title = JsonUtils.getJsonString(object, "room_title");
            String nickname = JsonUtils.getJsonString(object, "nickname");


            // The thumbnail width and the spacer width are set for each type: here 27 dp for the
            // red packet icon and 16 dp for the spacer.
            ParamsUtils.get().layoutParams(iv_thumb, ViewUtils.dp2px(context, 27), ViewGroup.LayoutParams.WRAP_CONTENT);
            ParamsUtils.get().layoutParams(left, ViewUtils.dp2px(context, 16), 1);
            LXUtils.setImage(context, R.drawable.ic_red_packets, R.drawable.ic_null, iv_thumb);


            // Span offsets below are built from the same string parts. For example, nickname "Ann"
            // and room "R1" give a highlight on 0 to 3 for the name, and on 6 ("Ann 在 ".length())
            // to 8 for the room.
            String content = nickname + " 在 " + room_title + " 发出红包，快去抢吧";

            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nickname + " 在 ").length(), (nickname + " 在 " + room_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The fade starts only when the scrolling text view calls back, so each text banner's
            // life is set by that view's timing.
            tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                @Override
                public void onFinished() {
                    changeState(STATE_ANIM_FADE);
                }
            });
        } else if ("bay".equals(msgType)) {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String room_title = JsonUtils.getJsonString(object, "room_title");
            String nick_name = JsonUtils.getJsonString(object, "nick_name");
            String to_nick_name = JsonUtils.getJsonString(object, "to_nick_name");
            String gift_thumb = JsonUtils.getJsonString(object, "gift_thumb");
            String gift_title = JsonUtils.getJsonString(object, "gift_title");
            int gift_num = JsonUtils.getJsonInteger(object, "gift_num");

            // Gift banners use a wider 44 dp thumbnail and a 30 dp spacer, matching the 44 size
            // passed to convertUrl.
            ParamsUtils.get().layoutParams(iv_thumb, ViewUtils.dp2px(context, 44), ViewGroup.LayoutParams.WRAP_CONTENT);
            ParamsUtils.get().layoutParams(left, ViewUtils.dp2px(context, 30), 1);

            LXUtils.setImage(context, LXUtils.convertUrl(gift_thumb, 44, true), R.drawable.ic_null, iv_thumb);

            // Built before the text so it can replace the trailing "x"+count characters with
            // rendered digit images.
            Drawable num = getValue(gift_num + "");

            String content = nick_name + " 在 " + room_title + " 赠送给 " + to_nick_name + " " + gift_title + " x" + gift_num;

            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), 0, nick_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nick_name + " 在 ").length(), (nick_name + " 在 " + room_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The third highlight covers only the receiver name, starting right after " 赠送给 ".
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nick_name + " 在 " + room_title + " 赠送给 ").length(), (nick_name + " 在 " + room_title + " 赠送给 " + to_nick_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span starts after the gift title and its following space and runs to the end, so
            // the plain "x3" text is drawn as the bitmap from getValue, which is 19 dp wide for
            // one digit.
            spannableString.setSpan(new DrawableSpan(num), (nick_name + " 在 " + room_title + " 赠送给 " + to_nick_name + " " + gift_title + " ").length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                @Override
                public void onFinished() {
                    changeState(STATE_ANIM_FADE);
                }
            });
        } else if ("fm".equals(msgType)) {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String nickname = JsonUtils.getJsonString(object, "nickname");//发送者昵称
            String to_nickname = JsonUtils.getJsonString(object, "to_nickname");//接收者昵称
            String image = JsonUtils.getJsonString(object, "image");
            String title = JsonUtils.getJsonString(object, "title");

            ParamsUtils.get().layoutParams(iv_thumb, ViewUtils.dp2px(context, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
            ParamsUtils.get().layoutParams(left, ViewUtils.dp2px(context, 18), 1);

            LXUtils.setImage(context, LXUtils.convertUrl(image, 44, true), R.drawable.ic_null, iv_thumb);

            // The "fm" message highlights the sender and the receiver; the title stays in the
            // default text color.
            String content = nickname + " 为 " + to_nickname + " " + title;

            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nickname + " 为 ").length(), (nickname + " 为 " + to_nickname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                @Override
                public void onFinished() {
                    changeState(STATE_ANIM_FADE);
                }
            });

        } else if ("prop".equals(msgType))//prop	道具	data:nickname 发送者昵称 to_nickname	接收者昵称image	道具图片	title	消息标题
        {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String nickname = JsonUtils.getJsonString(object, "nickname");//发送者昵称
            String to_nickname = JsonUtils.getJsonString(object, "to_nickname");//接收者昵称
            String image = JsonUtils.getJsonString(object, "image");
            String title = JsonUtils.getJsonString(object, "title");

            ParamsUtils.get().layoutParams(iv_thumb, ViewUtils.dp2px(context, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
            ParamsUtils.get().layoutParams(left, ViewUtils.dp2px(context, 18), 1);

            LXUtils.setImage(context, LXUtils.convertUrl(image, 44, true), R.drawable.ic_null, iv_thumb);

            // Without a receiver, the text becomes a congratulation line that highlights only the
            // sender, starting after "恭喜 ".
            if (StringUtil.isNull(to_nickname)) // 未指定接收者
            {
                String content = "恭喜 " + nickname + " " + title;

                SpannableString spannableString = new SpannableString(content);
                // Offsets start at "恭喜 ".length(), which is 3, so the highlight begins right after
                // the prefix and its space.
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), "恭喜 ".length(), ("恭喜 " + nickname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                    @Override
                    public void onFinished() {
                        changeState(STATE_ANIM_FADE);
                    }
                });

            } else {
                String content = nickname + " 为 " + to_nickname + " " + title;

                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nickname + " 为 ").length(), (nickname + " 为 " + to_nickname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                    @Override
                    public void onFinished() {
                        changeState(STATE_ANIM_FADE);
                    }
                });

            }

        } else if ("supply".equals(msgType)) {
            JSONObject object = JsonUtils.parseJsonObject(this.object.getData());

            String nickname = JsonUtils.getJsonString(object, "nickname");
            String to_nickname = JsonUtils.getJsonString(object, "to_nickname");
            String thumb = JsonUtils.getJsonString(object, "thumb");
            int num = JsonUtils.getJsonInteger(object, "num");
            String is_super_supply = JsonUtils.getJsonString(object, "is_super_supply");
            String is_golden_egg = JsonUtils.getJsonString(object, "is_golden_egg");
            String supply_title = JsonUtils.getJsonString(object, "supply_title");
            String prize_title = JsonUtils.getJsonString(object, "prize_title");
            String message = JsonUtils.getJsonString(object, "message");

            ParamsUtils.get().layoutParams(iv_thumb, ViewUtils.dp2px(context, 44), ViewGroup.LayoutParams.WRAP_CONTENT);
            ParamsUtils.get().layoutParams(left, ViewUtils.dp2px(context, 30), 1);

            LXUtils.setImage(context, LXUtils.convertUrl(thumb, 44, true), R.drawable.ic_null, iv_thumb);

            // Rendered once and shared by both sub-cases below; the count image is added to the
            // text in either case.
            Drawable prize_bg = getValue(num + "");

            // Either flag equal to "Y" picks the congratulation format, which uses message in
            // place of supply and prize titles and has no receiver.
            if ("Y".equals(is_super_supply) || "Y".equals(is_golden_egg))//超级补给或金蛋
            {
                String content = "恭喜 " + nickname + " " + message + " x" + num;

                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), "恭喜 ".length(), ("恭喜 " + nickname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // As in the gift case, the span covers "x" plus the digits at the end of the text.
                spannableString.setSpan(new DrawableSpan(prize_bg), ("恭喜 " + nickname + " " + message + " ").length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                    @Override
                    public void onFinished() {
                        changeState(STATE_ANIM_FADE);
                    }
                });

            } else {
                // Note that " 用" has no space after it and "为 " none before it, so the offsets
                // below must repeat exactly the same parts.
                String content = nickname + " 用" + supply_title + "为 " + to_nickname + " 开出了 " + prize_title + " x" + num;
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(color_nickname_dark), (nickname + " 用" + supply_title + "为 ").length(), (nickname + " 用" + supply_title + "为 " + to_nickname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new DrawableSpan(prize_bg), (nickname + " 用" + supply_title + "为 " + to_nickname + " 开出了 " + prize_title + " ").length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_content.setText(spannableString, delayMillis, maxMillis, new HorizontalScorllTextView.Callback() {
                    @Override
                    public void onFinished() {
                        changeState(STATE_ANIM_FADE);
                    }
                });
            }
        }

        // Redraws after the content changes; for an unmatched type, this is the only effect of the
        // method.
        invalidate();
    }

    /**
     * 显示数字图片
     *
     * @param value 魅力值
     */
    private void addValue(String value) {
        // Clears the previous digits first, so calling this again replaces the row instead of
        // adding to it.
        ll_value.removeAllViews();

        // One 10×13 dp image per character, mapped to a drawable by Constants.getNums and aligned
        // to the bottom of the row.
        for (int index = 0; index < value.length(); index++) {
            String number = value.substring(index, index + 1);

            ImageView iv_value = new ImageView(context);
            iv_value.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_value.setImageResource(Constants.getNums(number));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 10), ViewUtils.dp2px(context, 13));
            params.gravity = Gravity.BOTTOM;
            iv_value.setLayoutParams(params);

            ll_value.addView(iv_value);
        }
    }

    /**
     * 获取spannable数字图片
     */
    private Drawable getValue(String value) {

        // A fresh, unattached layout is used only as a source for the bitmap, so clearing it on
        // the next line removes nothing.
        LinearLayout ll_value = new LinearLayout(context);

        ll_value.removeAllViews();

        ImageView iv_x = new ImageView(context);
        iv_x.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A 9×9 dp "x" image is added first, before the digits of the value.
        iv_x.setImageResource(R.drawable.num_x);

        LinearLayout.LayoutParams params_x = new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 9), ViewUtils.dp2px(context, 9));
        params_x.gravity = Gravity.BOTTOM;
        iv_x.setLayoutParams(params_x);

        ll_value.addView(iv_x);

        for (int index = 0; index < value.length(); index++) {
            String number = value.substring(index, index + 1);

            ImageView iv_value = new ImageView(context);
            iv_value.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_value.setImageResource(Constants.getNums(number));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 10), ViewUtils.dp2px(context, 13));
            params.gravity = Gravity.BOTTOM;
            iv_value.setLayoutParams(params);

            ll_value.addView(iv_value);
        }

        // The bitmap width adds 9 dp for the "x" to 10 dp per digit; for "12" this is 29 dp, and
        // the height is 13 dp.
        Bitmap bitmap = PicUtils.createBitmap3(ll_value, ViewUtils.dp2px(context, value.length() * 10 + 9), ViewUtils.dp2px(context, 13));

        Drawable drawable = getDrawable(bitmap);

        return drawable;

    }

    /**
     * Bounds are set to the bitmap's own pixel size, since a span drawable with no bounds would be
     * measured as zero size.
     */
    public Drawable getDrawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    private void setAnimStart(final View view, final Animation animation, final XCallback callback) {
        // The listener is set on the shared Animation object, so each call replaces the listener
        // left on it by the call before.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The target is made visible only when the animation actually starts, so it does
                // not show up in place before sliding in.
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting delays the state callback until after the animation-end dispatch
                // returns, so clearAnimation and the owner's removal run outside it.
                BayWindowView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation starts after its listener is set, so the start and end events reach the
        // new listener.
        view.startAnimation(animation);
        invalidate();
    }

    /**
     * Also called from the fade handler; any pending 7000 ms fade post is not cancelled here.
     */
    public void release() {
        ll_bay_window.clearAnimation();
    }

    /**
     * Implemented by the owner of the banner: onClick receives the event that was shown, and
     * onFinished signals that the fade is over.
     */
    public interface Callback {
        void onClick(BeanAnimWindow object);

        void onFinished();
    }

    /**
     * Internal hook that setAnimStart calls once an animation has ended, on a later turn of the
     * view's message queue.
     */
    public interface XCallback {
        void onFinished();
    }
}
