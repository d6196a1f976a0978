/*
 * Renders a moments notification card from a MyMomentsAttachment: an avatar, a title line that
 * starts with the nickname, a time, and a preview that is a comment image, a post image or text.
 * Tapping the avatar or the nickname opens InfoActivity for account_id. Tapping the title text or
 * the whole card calls goDetail, which opens MomentsPostDetailActivity for post_id when the
 * operation is "moment-post" or "moment-reply". Every click path returns early when
 * ClickUtils.isFastClick() is true. attachment is stored in bindContentView and read later by
 * goDetail and the listeners, so goDetail assumes a bind has already happened.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyMomentsAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

public class MsgViewHolderMyMoments extends MsgViewHolderBase {

    private ImageView im_avatar;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_comment;
    private LXCustomRoundAngleImageView im_comment;
    private LinearLayout ll_msg_moment;

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return R.color.trans;
    }

    @Override
    protected int rightBackground() {
        return R.color.trans;
    }

    public MsgViewHolderMyMoments(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        return R.layout.im_msg_moments;
    }


    @Override
    protected void inflateContentView() {
        im_avatar = (ImageView) findViewById(R.id.im_avatar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        im_comment = (LXCustomRoundAngleImageView) findViewById(R.id.im_comment);
        ll_msg_moment = (LinearLayout) findViewById(R.id.ll_msg_moment);
    }


    MyMomentsAttachment attachment;
    @Override
    protected void bindContentView() {
        // 1.展示消息内容
        attachment = (MyMomentsAttachment) message.getAttachment();
        LXUtils.setImageCircle(context, LXUtils.convertUrl(attachment.avatar, 38, true), R.mipmap.ic_register_avatar_male_s, im_avatar);

        im_avatar.setOnClickListener(v -> {
            if(ClickUtils.isFastClick()) return;
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("account_id", attachment.account_id);
            context.startActivity(intent);
        });



        SpannableStringBuilder ss = new SpannableStringBuilder();
        // The nickname is placed directly before the title with no separator, and a null or empty
        // nickname adds nothing. Example: a 3-character nickname makes both spans below cover
        // characters 0 to 3.
        ss.append((StringUtil.isNotNull(attachment.nickname) ? attachment.nickname : "") + attachment.title);
        // The clickable span covers just the nickname and opens that user's profile;
        // updateDrawState removes the default underline while the color span below paints it blue.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(ClickUtils.isFastClick()) return;
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("account_id", attachment.account_id);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, StringUtil.isNotNull(attachment.nickname) ? attachment.nickname.length() : 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // This uses the same range as the clickable span; when there is no nickname both spans
        // have length 0, so nothing is colored or clickable.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue)), 0, StringUtil.isNotNull(attachment.nickname) ? attachment.nickname.length() : 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        tv_title.setText(ss);
        // The TextView's own listener sends title taps to goDetail, the same target as the card.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail();
            }
        });

        tv_time.setText(attachment.created_at);
        // Preview priority is comment_pic, then post_pic, then content text, else nothing.
        // Example: an empty comment_pic with a set post_pic shows the post image and hides the
        // text. Every branch sets both views so reused cards are reset.
        if(StringUtil.isNotNull(attachment.comment_pic)){
            im_comment.setVisibility(View.VISIBLE);
            tv_comment.setVisibility(View.GONE);
            LXUtils.setImage(context, LXUtils.convertUrl(attachment.comment_pic, 40, true), im_comment);
        }
        else if(StringUtil.isNotNull(attachment.post_pic)){
            im_comment.setVisibility(View.VISIBLE);
            tv_comment.setVisibility(View.GONE);
            LXUtils.setImage(context, LXUtils.convertUrl(attachment.post_pic, 40, true), im_comment);
        }
        else{
            if(StringUtil.isNotNull(attachment.content)){
                im_comment.setVisibility(View.GONE);
                tv_comment.setVisibility(View.VISIBLE);
                tv_comment.setText(attachment.content);
            }
            else{
                im_comment.setVisibility(View.GONE);
                tv_comment.setVisibility(View.GONE);
            }
        }

        ll_msg_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail();
            }
        });

        // The card width is reset to the display width, with wrapped height, on each bind.
        ll_msg_moment.setLayoutParams(new LinearLayout.LayoutParams(LXUtils.getDisplayWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both operations open the same detail screen with type "content"; any other operation,
     * including null, does nothing.
     */
    public void goDetail() {
        if(ClickUtils.isFastClick())return;
        if("moment-post".equals(attachment.operation)){
            // 查看朋友圈
            Intent intent = new Intent(context, MomentsPostDetailActivity.class);
            int post_id = 0;
            // A missing or non-numeric post_id throws and is caught, which leaves post_id at 0,
            // and that 0 is still sent.
            try {
                post_id = Integer.parseInt(attachment.post_id);
            } catch (Exception e) {
            }
            intent.putExtra("post_id", post_id);
            intent.putExtra("type", "content");
            context.startActivity(intent);
        }
        else if("moment-reply".equals(attachment.operation)){
            int post_id = 0;
            try {
                post_id = Integer.parseInt(attachment.post_id);
            } catch (Exception e) {
            }
            Intent intent = new Intent(context, MomentsPostDetailActivity.class);
            intent.putExtra("post_id", post_id);
            intent.putExtra("type", "content");
            context.startActivity(intent);
        }
    }
}
