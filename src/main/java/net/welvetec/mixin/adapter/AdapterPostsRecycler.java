/*
 * Binds a feed of posts into list rows and manages the media those rows play. Each post is shown
 * as header badges, styled text with tappable topic and body spans, and one media block: a single
 * picture, a picture grid, inline video or voice. Taps are handed to an OnInterfaceListener set
 * from outside; with none set, they do nothing. The adapter tracks one inline video player in
 * js_video, shared by tap handlers, autoPlayItem and autoStopItem, so that starting one video
 * pauses the last. It also keeps one voice player, created lazily, that plays one row at a time.
 * stopMusic tears all playback down.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoMedia;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.DialogVideoPlay;
import net.welvetec.mixin.dialog.DialogVideoPlaySet;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxPhoneInfoUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.EllipsizeTextView;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;
import net.welvetec.mixin.widget.XImageSpan;
import net.welvetec.mixin.widget.XRoundImageView;
import net.welvetec.mixin.widget.ninegrid.NineGridTestLayout;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;
import net.welvetec.mixin.widget.span.AtUtils;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.greenrobot.eventbus.EventBus;

public class AdapterPostsRecycler extends RecyclerView.Adapter<AdapterPostsRecycler.ViewHolder> {
    /**
     * Strong reference used for inflating, resources, preferences and requests; mWeak refers to
     * the same activity and is checked before image loads.
     */
    Activity context;
    /**
     * Chosen by the caller and compared against 1 and 2 in onBindViewHolder. It changes the pin
     * prefix, the voice tap, the status and delete views, and the last-row divider. The
     * four-argument constructor leaves it at 0.
     */
    private int come_form = 0;
    OnItemPictureClickListener listener;
    private List<InfoPostsList> lists = new ArrayList<>();
    private int type;
    /**
     * Play icon of the voice row last started by playMusic, and last_index is that row's position.
     * Together they let a second tap on the same row stop playback.
     */
    private ImageView iv_play_last;
    private int last_index = -1;
    /**
     * The one inline video player the adapter is tracking, tagged with its post id in id_2. It is
     * replaced by onClickStart and autoPlayItem, and cleared by stopJzvdStd.
     */
    JzvdStd js_video = null;
    /**
     * Gate for autoPlayItem; while false, no video is auto-played or auto-paused.
     */
    private boolean isCheck = true;
    private boolean isFirstInActivity = true;
    DialogVideoPlay dialogVideoPlay = null;
    public WeakReference<Activity> mWeak = null;
    /**
     * When true, the last row shows the footer instead of the divider.
     */
    private boolean isNoMore = false;

    public AdapterPostsRecycler(int type, int come_form, ArrayList<InfoPostsList> lists, Activity context, OnItemPictureClickListener listener) {
        this.type = type;
        this.come_form = come_form;
        // ArrayList.clone is a shallow copy: later adds or removes on the caller's list don't
        // reach the adapter, but the post objects are shared. That means seekToInAdvance written
        // here is visible to the caller.
        this.lists = (List<InfoPostsList>) lists.clone();
        this.context = context;
        this.listener = listener;
        mWeak = new WeakReference<>(context);
        initView();
    }

    public AdapterPostsRecycler(int type, ArrayList<InfoPostsList> lists, Activity context, OnItemPictureClickListener listener) {
        this.type = type;
        this.lists = (List<InfoPostsList>) lists.clone();
        this.context = context;
        this.listener = listener;
        mWeak = new WeakReference<>(context);
        initView();
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setData(ArrayList<InfoPostsList> lists) {
        // Replaces the whole list with a fresh shallow copy and redraws every row. The tracked
        // video player keeps its id, so autoStopItem simply finds no match if that post is gone.
        this.lists = (List<InfoPostsList>) lists.clone();
        notifyDataSetChanged();
    }

    private ManagedMediaPlayer mediaPlayer;
    private int width;

    private void initView() {
        // Content width in pixels: app-wide width minus 32dp. Video blocks and single pictures are
        // sized from it.
        width = LXApplication.getInstance().width - ViewUtils.dp2px(context, 32);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_list_posts, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // Every view below is set on every bind, both for the shown and the hidden case. A
        // recycled holder would otherwise keep the previous post's visibility and text.
        final InfoPostsList list = lists.get(i);
        if ("Y".equals(list.is_lottery)) {
            holder.iv_lottery.setVisibility(View.VISIBLE);
            // Read only when is_lottery is "Y", so lottery must be non-null for such posts.
            if ("ing".equals(list.lottery.status)) {
                holder.iv_lottery.setImageResource(R.drawable.icon_lottery_ing);
            } else {
                holder.iv_lottery.setImageResource(R.drawable.icon_lottery_over);
            }
        } else {
            holder.iv_lottery.setVisibility(View.GONE);
        }
        LXUtils.setImageCircle(context, LXUtils.convertUrl(list.avatar, 30, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        if (StringUtil.isNotNull(list.seat)) {
            holder.iv_seat.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(list.seat, 41, true), holder.iv_seat);
        } else {
            holder.iv_seat.setVisibility(View.GONE);
        }
        holder.tv_nickname.setText(list.nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, list.privilege);
        setBadge(context, holder, list);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onUserInfo(list);
                }
            }
        });
        // The text view is hidden only when both the topic title and the raw content are empty.
        if (StringUtil.isNull(list.topic_title) && StringUtil.isNull(list.raw_content)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
        }
        // For type 10 only the raw content is shown, with @-mentions made into spans by
        // regReplace. A tap anywhere on the text opens the details.
        if (type == 10) {
            SpannableString spanContent = AtUtils.get().regReplace(context, list.raw_content, true);
            holder.tv_content.setText(spanContent);
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnInterfaceListener != null) {
                        mOnInterfaceListener.onDetails(list);
                    }
                }
            });
        } else {
            String topic = "";
            if ("Y".equals(list.is_topic)) {
                topic = list.topic_title + " ";
            }
            String is_roof = "";
            // Posts marked is_setroof get the pin prefix unless type is 1 or come_form is 1.
            if ("Y".equals(list.is_setroof) && type != 1 && come_form != 1) {
                is_roof = "置顶 ";
            }
            String content = is_roof + topic + list.raw_content;
            SpannableString spanContent = AtUtils.get().regReplace(context, content, true);
            // The first two characters of the pin prefix are drawn as an image; the trailing space
            // stays as text.
            if (StringUtil.isNotNull(is_roof)) {
                spanContent.setSpan(
                        new XImageSpan(context, R.drawable.ic_set_roof),
                        0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (StringUtil.isNotNull(topic)) {
                // Span offsets come from the prefix lengths. Example: pin prefix (3 chars) plus
                // topic "#abc " (5 chars) makes the topic span cover 3 to 8, and the body span
                // below runs from 8 to the end.
                spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue)), is_roof.length(), is_roof.length() + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanContent.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mOnInterfaceListener != null) {
                            mOnInterfaceListener.onTopic(list);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//去掉下划线
                        ds.bgColor = 0;//高亮时背景颜色
                    }
                }, is_roof.length(), is_roof.length() + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The body span makes a tap on the text open the details. A tap on the topic span goes
            // to onTopic instead.
            spanContent.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnInterfaceListener != null) {
                        mOnInterfaceListener.onDetails(list);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//去掉下划线
                    ds.bgColor = 0;//高亮时背景颜色
                }
            }, is_roof.length() + topic.length(), spanContent.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(spanContent);
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // At most one of the four media containers is visible. With no media, or a media_type not
        // matched below, all four are hidden.
        if (list.media == null) {
            holder.ll_single_all.setVisibility(View.GONE);
            holder.iv_9grid.setVisibility(View.GONE);
            holder.ll_video_all.setVisibility(View.GONE);
            holder.ll_audio_all.setVisibility(View.GONE);
        } else {
            if (list.media.media_type.equals("single_picture")) {
                holder.ll_single_all.setVisibility(View.VISIBLE);
                holder.iv_9grid.setVisibility(View.GONE);
                holder.ll_video_all.setVisibility(View.GONE);
                holder.ll_audio_all.setVisibility(View.GONE);
                // The GIF marker is shown only for URLs ending in ".gif" or ".GIF"; any other case
                // or a query string after the extension hides it.
                if (list.media.url.endsWith(".gif") || list.media.url.endsWith(".GIF")) {
                    holder.iv_img_status.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_img_status.setVisibility(View.GONE);
                }
                setSinglePictureWH(holder.ll_single_all, list.media);
                // A new rounded image view with 8dp corners is created on each bind. The frame is
                // emptied first, so a recycled row never shows the previous picture.
                XRoundImageView imageView = new XRoundImageView(context, ViewUtils.dp2px(context, 8));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.iv_single.removeAllViews();
                holder.iv_single.addView(imageView, ParamsUtils.get().getRelativeParamsMatch());
                if (mWeak != null && mWeak.get() != null) {
                    LXUtils.setImage(mWeak.get(), list.media.url, imageView);
                }
                holder.iv_single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A URL is forwarded without any query part: "a.jpg?x=1" becomes
                        // "a.jpg". The read report is sent either way.
                        if (StringUtil.isNotNull(list.media.url) && listener != null) {
                            listener.onPictureClick(list.media.url.contains("?") ? list.media.url.substring(0, list.media.url.indexOf("?")) : list.media.url);
                        }
                        LxRequest.getInstance().readPost(context, list.id, "picture");
                    }
                });
            } else if (list.media.media_type.equals("pictures")) {
                holder.ll_single_all.setVisibility(View.GONE);
                holder.iv_9grid.setVisibility(View.VISIBLE);
                holder.ll_video_all.setVisibility(View.GONE);
                holder.ll_audio_all.setVisibility(View.GONE);
                // The grid gets the same picture listener as single pictures; with
                // setIsShowAll(false) it is in its collapsed mode.
                holder.iv_9grid.setListener(listener);
                holder.iv_9grid.setIsShowAll(false);
                holder.iv_9grid.setUrlList(list.media.pictures, list.id);
            } else if (list.media.media_type.equals("video")) {
                holder.ll_single_all.setVisibility(View.GONE);
                holder.iv_9grid.setVisibility(View.GONE);
                holder.ll_video_all.setVisibility(View.VISIBLE);
                holder.ll_audio_all.setVisibility(View.GONE);
                // Video block height is two thirds of the content width. For example, width 900
                // gives 900 x 600.
                ParamsUtils.get().layoutParams(holder.ll_video_all, width, width * 2 / 3);
                holder.js_video.setThumb(list.media.video + Constants.OSS_VIDEO_SNAPSHOT);
                holder.js_video.seekToInAdvance = list.seekToInAdvance;//播放进度
                // The inline player streams through the application proxy. The full-screen dialog
                // below is given the plain video URL.
                String proxyUrl = LXApplication.getProxy(context).getProxyUrl(list.media.video);
                holder.js_video.setUp(proxyUrl, "", 0);
                holder.js_video.setCallback(new Jzvd.Callback() {
                    @Override
                    public void onClickScreen() {
                        // One dialog is created lazily and reused for every video row, re-set up
                        // with the tapped post's URL and saved position.
                        if (dialogVideoPlay == null) {
                            dialogVideoPlay = new DialogVideoPlay(context);
                        }
                        dialogVideoPlay.setUp(list.media.video, holder.js_video.seekToInAdvance);
                        dialogVideoPlay.setInterfaceListener(new DialogVideoPlay.OnInterfaceListener() {
                            @Override
                            public void onCurrentPosition(long currentPosition) {
                                // The dialog's position is saved into the post and broadcast as
                                // "update_posts". Other screens listening on the EventBus can then
                                // resume at it.
                                list.seekToInAdvance = currentPosition;
                                EventBus.getDefault().post(new IEvent("update_posts", list));
                            }
                        });
                        dialogVideoPlay.show();
                    }

                    @Override
                    public void onClickStart() {
                        // Before this row's player takes over, a tracked player in state 4 is
                        // paused through autoStopItem, which also saves its position.
                        if (js_video != null) {
                            if (js_video.state == 4) {
                                autoStopItem(js_video);
                            }
                        }
                        // The player is tagged with the post id so that autoStopItem and
                        // stopJzvdStd can match it back to its post.
                        holder.js_video.id_2 = list.id;
                        holder.js_video.seekToInAdvance = list.seekToInAdvance;
                        js_video = holder.js_video;
                    }
                });
            } else if (list.media.media_type.equals("voice")) {
                holder.ll_single_all.setVisibility(View.GONE);
                holder.iv_9grid.setVisibility(View.GONE);
                holder.ll_video_all.setVisibility(View.GONE);
                holder.ll_audio_all.setVisibility(View.VISIBLE);
                if (mWeak != null && mWeak.get() != null) {
                    LXUtils.setImage(mWeak.get(), list.media.url, holder.iv_bg_audio);
                }
                // When come_form is 1, no voice tap handler is set on this bind.
                if (come_form != 1) {
                    holder.ll_audio_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passing the row position lets playMusic tell a second tap on the
                            // same row, which stops playback, from a tap on another row.
                            playMusic(holder.iv_playing, list.media.voice, i);
                            LxRequest.getInstance().readPost(context, list.id, "voice");
                        }
                    });
                }
            } else {
                holder.ll_single_all.setVisibility(View.GONE);
                holder.iv_9grid.setVisibility(View.GONE);
                holder.ll_video_all.setVisibility(View.GONE);
                holder.ll_audio_all.setVisibility(View.GONE);
            }
        }
        if ("Y".equals(list.is_skill)) {
            holder.ll_skill.setVisibility(View.VISIBLE);
            holder.tv_skill.setText(list.skill.title);
            // Shows price followed by the unit, e.g. price 20 with unit "h" gives "20币/h".
            holder.tv_unit.setText(list.skill.price + "币/" + list.skill.unit__desc);
        } else {
            holder.ll_skill.setVisibility(View.GONE);
        }
        // The listener is set even when the skill block is hidden; it only fires while the block
        // is visible.
        holder.ll_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onSkill(list);
                }
            }
        });
        // Only the first hot review entry is shown. Its nickname plus a full-width colon is
        // coloured; "Ann" gives "Ann：", with the colour spanning 0 to 4.
        if ("Y".equals(list.is_hot_review) && list.hotuser.size() > 0) {
            holder.ll_hotuser.setVisibility(View.VISIBLE);
            JSONObject jsonObject = JsonUtils.getJsonObject(list.hotuser, 0);
            String nickname = JsonUtils.getJsonString(jsonObject, "nickname") + "：";
            String content = JsonUtils.getJsonString(jsonObject, "content");
            String all = nickname + content;
            SpannableString spanContent = new SpannableString(all);
            spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue)), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_hotuser.setText(spanContent);
            holder.ll_hotuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnInterfaceListener != null) {
                        mOnInterfaceListener.onComment(list);
                    }
                }
            });
        } else {
            holder.ll_hotuser.setVisibility(View.GONE);
        }
        // A null or "0" count shows the fixed label instead of a number; the same rule is used for
        // comments and likes below.
        if (StringUtil.isNull(list.transmit_num) || "0".equals(list.transmit_num)) {
            holder.tv_share.setText("分享");
        } else {
            holder.tv_share.setText(list.transmit_num);
        }
        if (StringUtil.isNull(list.comment_num) || "0".equals(list.comment_num)) {
            holder.tv_comment.setText("评论");
        } else {
            holder.tv_comment.setText(list.comment_num);
        }
        setLike(list.is_liked, holder.iv_likes, holder.tv_likes);
        if (StringUtil.isNull(list.liked_num) || "0".equals(list.liked_num)) {
            holder.tv_likes.setText("点赞");
        } else {
            holder.tv_likes.setText(list.liked_num);
        }
        // The review status appears in come_form 1 and 2 only while check_status is "wait". The
        // delete icon follows can_delete only in come_form 2.
        if (come_form == 1 || come_form == 2) {
            if ("wait".equals(list.check_status)) {
                holder.tv_post_status.setVisibility(View.VISIBLE);
                holder.tv_post_status.setText(list.check_status__desc);
            } else {
                holder.tv_post_status.setVisibility(View.GONE);
            }
            if (come_form == 2) {
                if ("Y".equals(list.can_delete)) {
                    holder.iv_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_delete.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tv_post_status.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onDelete(list);
                }
            }
        });
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onShare(list);
                }
            }
        });
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onComment(list);
                }
            }
        });
        holder.ll_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    mOnInterfaceListener.onLikes(list);
                }
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnInterfaceListener != null) {
                    // The inline player's position is copied into the post before opening details,
                    // so the details screen can resume the video there.
                    if (list.media != null && list.media.media_type.equals("video") && holder.js_video != null) {//video播放
                        list.seekToInAdvance = holder.js_video.seekToInAdvance;
                    }
                    mOnInterfaceListener.onDetails(list);
                }
            }
        });
        // Only the last row shows the footer or divider. With 5 posts that is position 4: footer
        // if isNoMore is set; otherwise divider, except in come_form 1 where both stay hidden.
        if (i == lists.size() - 1) {//最后一条显示分割线或完毕成员
            if (isNoMore) {
                holder.footer.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                if (come_form != 1) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.footer.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                    holder.footer.setVisibility(View.GONE);
                }
            }
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.footer.setVisibility(View.GONE);
        }
    }

    /**
     * Given a row view and its position, plays that row's video if it has one, or pauses the
     * tracked player if it doesn't. Out-of-range positions are ignored.
     */
    public void autoPlayItem(View itemView, int position) {
        if (!isCheck) {
            return;
        }
        if (position >= 0 && position < lists.size()) {
            final InfoPostsList list = lists.get(position);
            if (list.media != null && list.media.media_type.equals("video")) {
                if (js_video != null) {
                    // A player already in state 4 for a different post is paused, with its
                    // position saved, before this row's player is taken.
                    if (js_video.state == 4 && js_video.id_2 != list.id) {
                        autoStopItem(js_video);
                    }
                }
                try {
                    // The looked-up player replaces js_video even when it is null, so a row view
                    // with no player leaves nothing tracked.
                    js_video = (JzvdStd) itemView.findViewById(R.id.js_video);
                } catch (Exception e) {
                }
                if (js_video != null) {
                    js_video.id_2 = list.id;
                    js_video.seekToInAdvance = list.seekToInAdvance;
                    // A player already in state 4 is left alone, so repeated calls for the same
                    // row don't restart it.
                    if (js_video.state != 4) {
                        String posts_video = SharedPreferencesUtil.getPrefString(context, "video_auto_play", "wifi");
                        // The "video_auto_play" preference defaults to "wifi". Under "wifi", when
                        // connNetType is not 1, a prompt dialog is shown only the first time, and
                        // its onAutoPlay starts the video. After the "video_first_play" flag is
                        // stored as false, such calls play nothing. For any other preference value
                        // except "close", the video plays at once.
                        if ("wifi".equals(posts_video) && LxPhoneInfoUtils.connNetType(context) != 1) {
                            isFirstInActivity = SharedPreferencesUtil.getPrefBoolean(context, "video_first_play", true);//非wifi环境，第一次默认弹出提示
                            if (isFirstInActivity) {
                                DialogVideoPlaySet jsvsd = new DialogVideoPlaySet(LXUtils.getParent(context), new DialogVideoPlaySet.OnInterfaceListener() {
                                    @Override
                                    public void onAutoPlay() {
                                        js_video.autoPlayVideo();
                                        LxRequest.getInstance().readPost(context, list.id, "video");
                                    }
                                });
                                if (!context.isFinishing()) {
                                    jsvsd.show();
                                }
                                isFirstInActivity = false;
                                // Stored as false right after the dialog is shown, so the prompt
                                // appears at most once.
                                SharedPreferencesUtil.setPrefBoolean(context, "video_first_play", false);
                            }
                        } else {
                            if (!"close".equals(posts_video)) {
                                js_video.autoPlayVideo();
                                LxRequest.getInstance().readPost(context, list.id, "video");
                            }
                        }
                    }
                }
            } else {
                if (js_video != null) {
                    if (js_video.state == 4) {
                        autoStopItem(js_video);
                    }
                }
            }
        }
    }

    /**
     * Matches the player's id_2 against every post id. For each match, the player's position is
     * copied into the post, the player is paused and an "update_posts" event is posted. If no post
     * matches, nothing happens, not even the pause.
     */
    public void autoStopItem(JzvdStd item_js_video) {
        for (int i = 0; i < lists.size(); i++) {
            if (item_js_video != null && item_js_video.id_2 == lists.get(i).id) {
                lists.get(i).seekToInAdvance = item_js_video.seekToInAdvance;
                item_js_video.pauseVideo();
                EventBus.getDefault().post(new IEvent("update_posts", lists.get(i)));
            }
        }
    }

    /**
     * Pauses and forgets the tracked player only when it belongs to the given post; otherwise it
     * does nothing.
     */
    public void stopJzvdStd(int id) {
        if (js_video != null && js_video.id_2 == id) {
            js_video.pauseVideo();
            js_video = null;
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.iv_seat)
        ImageView iv_seat;
        @BindView(R.id.iv_lottery)
        ImageView iv_lottery;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        @BindView(R.id.tv_content)
        EllipsizeTextView tv_content;
        //文字内容

        @BindView(R.id.ll_single_all)
        RelativeLayout ll_single_all;//单张图片的高宽的自适应布局
        @BindView(R.id.iv_single)
        FrameLayout iv_single;
        //单张图片
        @BindView(R.id.iv_9grid)
        NineGridTestLayout iv_9grid;
        //1~9张图片
        @BindView(R.id.ll_video_all)
        CardView ll_video_all;
        //视频播放
        @BindView(R.id.js_video)
        JzvdStd js_video;
        //语音播放
        @BindView(R.id.ll_audio_all)
        RelativeLayout ll_audio_all;
        @BindView(R.id.iv_bg_audio)
        LXCustomRoundAngleImageView iv_bg_audio;
        @BindView(R.id.iv_playing)
        ImageView iv_playing;
        /**
         * Taken from iv_playing's background in the constructor, so that background must be an
         * AnimationDrawable or the cast fails.
         */
        AnimationDrawable playingAnimation;

        @BindView(R.id.ll_skill)
        LinearLayout ll_skill;
        //技能
        @BindView(R.id.tv_skill)
        TextView tv_skill;
        @BindView(R.id.tv_unit)
        TextView tv_unit;

        //热评
        @BindView(R.id.ll_hotuser)
        CardView ll_hotuser;
        @BindView(R.id.tv_hotuser)
        TextView tv_hotuser;

        //分享，评论，赞
        @BindView(R.id.ll_share)
        LinearLayout ll_share;
        @BindView(R.id.tv_share)
        TextView tv_share;
        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;
        @BindView(R.id.tv_comment)
        TextView tv_comment;
        @BindView(R.id.ll_likes)
        LinearLayout ll_likes;
        @BindView(R.id.iv_likes)
        ImageView iv_likes;
        @BindView(R.id.tv_likes)
        TextView tv_likes;
        @BindView(R.id.divider)
        View divider;

        @BindView(R.id.tv_post_status)
        TextView tv_post_status;
        @BindView(R.id.footer)
        LinearLayout footer;
        @BindView(R.id.iv_img_status)
        ImageView iv_img_status;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds every annotated field from the inflated row before the constructor reads
            // iv_playing.
            ButterKnife.bind(this, itemView);
            playingAnimation = (AnimationDrawable) iv_playing.getBackground();
        }
    }

    private void setBadge(Context context, ViewHolder holder, InfoPostsList list) {
        // Age is turned into text and parsed back with a default of 0, so a missing or non-numeric
        // age counts as 0.
        ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, list.sex, LXUtils.getInteger(list.age + "", 0));
        holder.iv_official.setVisibility("Y".equals(list.is_authority) ? View.VISIBLE : View.GONE);
        // The VIP badge container shows only when vip_thumb is set.
        holder.ll_vip.setVisibility(StringUtil.isNotNull(list.vip_thumb) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(list.vip_thumb, 36, true), holder.iv_vip);
        holder.tv_vip.setText(list.vip_badge);
    }

    /**
     * A "Y" value gives the red filled icon; anything else, null included, gives the plain icon
     * and normal text colour.
     */
    private void setLike(String is_liked, ImageView iv_likes, TextView tv_likes) {
        if ("Y".equals(is_liked)) {
            iv_likes.setImageResource(R.drawable.icon_likes_y);
            tv_likes.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            iv_likes.setImageResource(R.drawable.icon_likes_n);
            tv_likes.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }
    }

    /**
     * Sizes the single-picture box from the picture's aspect ratio, with W as the content width
     * (say 900). From landscape up to 2:1, the box spans full width. It is W*2/3 tall (600) when
     * the picture is narrower than 3:2, e.g. 1200x900; otherwise it is W*h/w tall, e.g. 1500x900
     * gives 540. Anything 2:1 or wider is W/2 tall (450). Portrait up to 1:2 is 600 tall and
     * w*600/h wide, e.g. 600x900 gives 400. Taller than that is 300x600. No branch divides by
     * zero: 0x0 falls into the W/2 case.
     */
    private void setSinglePictureWH(RelativeLayout linearLayout, InfoMedia media) {
        if (media.width >= media.height && media.width < media.height * 2F) {//homeframents设置图片的显示的高宽
            if (media.height > media.width * 2F / 3F) {
                int height = (int) (width * 2F / 3F);
                ParamsUtils.get().layoutParams(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                int height = width * media.height / media.width;
                ParamsUtils.get().layoutParams(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
        } else if (media.width >= media.height * 2F) {
            int height = (int) (width / 2F);
            ParamsUtils.get().layoutParams(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (media.height > media.width && media.height < media.width * 2F) {
            int height = (int) (width * 2F / 3F);
            int wdith = media.width * height / media.height;
            ParamsUtils.get().layoutParams(linearLayout, wdith, height);
        } else {
            int height = (int) (width * 2F / 3F);
            int wdith = (int) (height / 2F);
            ParamsUtils.get().layoutParams(linearLayout, wdith, height);
        }
    }

    public void playMusic(final ImageView iv_play, String url, int index) {
        // Created once and kept until stopMusic releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new ManagedMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (mediaPlayer != null) {
            // A second tap on the row that is playing stops it and returns. A tap on that row
            // while it is not playing falls through and restarts the clip from the beginning.
            if (index == last_index) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    if (iv_play != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_play.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                    return;
                }
            } else {//停止上一条数据
                // Switching rows stops the previous row's animation and player. The new row then
                // becomes the remembered one.
                if (iv_play_last != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_play_last.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
                iv_play_last = iv_play;
                last_index = index;
                mediaPlayer.stop();
            }
            // reset returns the player to idle, which setDataSource requires before loading the
            // new URL.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (iv_play != null) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) iv_play.getBackground();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Stops this row's animation when the clip ends.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ((AnimationDrawable) iv_play.getBackground()).stop();
                }
            });
        }
    }

    /**
     * Stops every kind of playback this adapter started: the full-screen dialog, the inline video
     * (saving its position), the voice player (released until the next play) and its animation.
     */
    public void stopMusic() {
        if (dialogVideoPlay != null) {
            dialogVideoPlay.dismiss();
        }
        if (js_video != null) {
            autoStopItem(js_video);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (iv_play_last != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_play_last.getBackground();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Callbacks for taps on a row, each receiving the tapped post. Which callback fires is decided
     * in onBindViewHolder.
     */
    public interface OnInterfaceListener {
        public void onDetails(InfoPostsList list);

        public void onUserInfo(InfoPostsList list);

        public void onTopic(InfoPostsList list);

        public void onSkill(InfoPostsList list);

        public void onComment(InfoPostsList list);

        //分享
        public void onShare(InfoPostsList list);

        //删除
        public void onDelete(InfoPostsList list);

        //点赞
        public void onLikes(InfoPostsList list);
    }

    /**
     * When null, every tap on a row is ignored.
     */
    OnInterfaceListener mOnInterfaceListener;

    public void setInterfaceListener(OnInterfaceListener listener) {
        mOnInterfaceListener = listener;
    }
}
