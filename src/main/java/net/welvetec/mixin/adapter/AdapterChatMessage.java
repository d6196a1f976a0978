/*
 * Feeds a list widget from a JSONArray of chat entries and draws each entry in one of three row
 * layouts, chosen by its "position" string: "left", "right", or anything else as a centred notice.
 * getView inflates a new row or reuses a recycled one, finds its holder through the view tag, then
 * fills text, avatar, picture and voice controls from the entry's fields. It also attaches click
 * handlers that open a large picture, start SeePicsActivity with a picture list, or play a voice
 * clip. One media player, created in the constructor, is shared by every row's voice button
 * through playMusic, which resets it before each new clip.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.ui.order.order_common.SeePicsActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

//01.聊天信息类型的适配器
public class AdapterChatMessage extends BaseAdapter {

    //定义变量————创建声明
    Context context;
    /**
     * Backing data, held by reference as passed in; getCount copes with null, but getItemViewType,
     * getItem and getView index into it directly.
     */
    private JSONArray lists;
    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because the
     * framework keeps one recycle pool per type and expects types in the range 0 to count minus
     * one.
     */
    private final int VIEW_TYPE =3;
    /**
     * Row type for entries whose "position" is "left"; the three TYPE values double as the
     * recycle-pool indexes.
     */
    private final int TYPE_1 =0;
    private final int TYPE_2 =1;
    private final int TYPE_3 =2;
    /**
     * Single player shared by all rows, so only one voice clip is handled at a time.
     */
    private ManagedMediaPlayer mediaPlayer;

    //聊天信息类型的适配器
    public AdapterChatMessage(Context context,JSONArray array){
        this.context=context;
        this.lists =array;
        mediaPlayer = new ManagedMediaPlayer();
    }

    /**
     * Frees the player when the adapter is dropped; nothing plays through it after this.
     */
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the widget never asks for a view.
        return lists ==null? 0: lists.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * 根据position返回相应的Item类型
     */
    @Override
    public int getItemViewType(int position) {

        // Reads the entry's "position" key; a missing key gives null, which the literal-first
        // equals calls below handle without throwing.
        JSONObject jsonObject= lists.getJSONObject(position);
        String str = jsonObject.getString("position");

        // Example: {"position":"left"} gives 0, {"position":"right"} gives 1, and
        // {"position":"center"} or no key at all gives 2.
        if(("left").equals(str)){
            return TYPE_1;
        }else if(("right").equals(str)){
            return TYPE_2;
        }else{
            return TYPE_3;
        }

    }


    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes when entries are inserted or removed.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Computed once so the inflate branch, the tag lookup and the binding switch all agree on
        // the same layout.
        int type = getItemViewType(position);
        View view = convertView;

        ViewHolder_TYPE1 holder1 = null;
        ViewHolder_TYPE2 holder2 = null;
        ViewHolder_TYPE3 holder3 = null;
        // A recycled view is only handed back for the same item type, so the holder cast in the
        // else branch matches the layout that was inflated.
        if(view==null){
            //通过LayoutInflater将xml布局文件解析为view对象。
            switch (type) {
                case TYPE_1:
                    holder1=new ViewHolder_TYPE1();
                    view= LayoutInflater.from(context).inflate(R.layout.layout_item_chat_left,null);
                    holder1.tv_name_left=view.findViewById(R.id.tv_name_left);
                    holder1.tv_left_content=view.findViewById(R.id.tv_left_content);
                    holder1.im_left=view.findViewById(R.id.im_left);
                    holder1.im_left_content=view.findViewById(R.id.im_left_content);
                    holder1.im_left_voice=view.findViewById(R.id.im_left_voice);
                    /**
                     * holder里面的view保存到view对象当中，用来给以后view复用
                     */
                    view.setTag(holder1);
                    break;
                case TYPE_2:
                    holder2=new ViewHolder_TYPE2();
                    view= LayoutInflater.from(context).inflate(R.layout.layout_item_chat_right,null);
                    holder2.tv_name_right=view.findViewById(R.id.tv_name_right);
                    holder2.tv_right_content=view.findViewById(R.id.tv_right_content);
                    holder2.im_right=view.findViewById(R.id.im_right);
                    holder2.im_right_content=view.findViewById(R.id.im_right_content);
                    holder2.im_right_voice=view.findViewById(R.id.im_right_voice);
                    view.setTag(holder2);
                    break;
                case TYPE_3:
                    holder3=new ViewHolder_TYPE3();
                    view= LayoutInflater.from(context).inflate(R.layout.layout_item_chat_center,null);
                    holder3.tv_center_title=view.findViewById(R.id.tv_center_title);
                    holder3.tv_center_time=view.findViewById(R.id.tv_center_time);
                    holder3.ll_see_pic=view.findViewById(R.id.ll_see_pic);
                    holder3.tv_center_content=view.findViewById(R.id.tv_center_content);
                    holder3.tv_center_msg=view.findViewById(R.id.tv_center_msg);
                    holder3.im_center_content=view.findViewById(R.id.im_center_content);
                    view.setTag(holder3);
                    break;
            }

        }else{
            /**
             * 如果view不为null，则通过tag来找到holder
             */
            switch (type){
                case TYPE_1:
                    holder1=(ViewHolder_TYPE1)view.getTag();
                    break;
                case TYPE_2:
                    holder2=(ViewHolder_TYPE2)view.getTag();
                    break;
                case TYPE_3:
                    holder3=(ViewHolder_TYPE3)view.getTag();
                    break;
            }
        }

        // Binding runs for both new and reused rows, so each branch sets the visibility of every
        // control it owns; otherwise a reused row would keep the previous entry's state.
        switch (type){

            //左侧显示
            case TYPE_1:
                // The entry is fetched again here through JsonUtils rather than reusing the object
                // read in getItemViewType.
                JSONObject jsonObject = JsonUtils.getJsonObject(lists,position);
                final String avatar =JsonUtils.getJsonString(jsonObject,"avatar");
                String nickname =JsonUtils.getJsonString(jsonObject,"nickname");
                String title =JsonUtils.getJsonString(jsonObject,"title");
                String content =JsonUtils.getJsonString(jsonObject,"content");
                String msg =JsonUtils.getJsonString(jsonObject,"msg");
                final String url =JsonUtils.getJsonString(jsonObject,"url");
                final String customUrl=JsonUtils.getJsonString(jsonObject,"custom_url");
                final String voice =JsonUtils.getJsonString(jsonObject,"voice");
                JSONArray privilege =JsonUtils.getJsonArray(jsonObject,"privilege");

                ViewUtils.setInfoView(nickname,holder1.tv_name_left);
                LXUtils.setRainbow(context,holder1.tv_name_left,R.color.color_text_1,privilege);

                // Text priority is content, then msg, then title. Example: content empty, msg "hi"
                // and title "x" shows "hi"; all three empty hides the text view.
                if(StringUtil.isNotNull(content)){
                    holder1.tv_left_content.setVisibility(View.VISIBLE);
                    holder1.tv_left_content.setText(content);
                }else if(StringUtil.isNotNull(msg)){
                    holder1.tv_left_content.setVisibility(View.VISIBLE);
                    holder1.tv_left_content.setText(msg);
                }else if(StringUtil.isNotNull(title)){
                    holder1.tv_left_content.setVisibility(View.VISIBLE);
                    holder1.tv_left_content.setText(title);
                }else{
                    holder1.tv_left_content.setVisibility(View.GONE);
                }
                // Avatar URL is converted with size 40 and the true flag, with a default avatar
                // resource as the placeholder.
                LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,40,true), R.mipmap.ic_register_avatar_male_s,holder1.im_left);
                // Exactly one of url and custom_url must be set for a picture to appear; both
                // empty or both set hides it.
                final boolean urlEmpty1 = StringUtil.isNull(url);
                final boolean customEmpty1 = StringUtil.isNull(customUrl);
                if(urlEmpty1 && customEmpty1){
                    holder1.im_left_content.setVisibility(View.GONE);
                }else if(!urlEmpty1 && customEmpty1){
                    holder1.im_left_content.setVisibility(View.VISIBLE);
                    // Width is integer arithmetic: with an application width of 1080, 1080*3/5
                    // gives 648.
                    LXUtils.setImage(context,LXUtils.convertUrl(url,LXApplication.getInstance().width*3/5,false),holder1.im_left_content);
                }else if(urlEmpty1 && !customEmpty1){
                    holder1.im_left_content.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context,LXUtils.convertUrl(customUrl,LXApplication.getInstance().width*3/5,false),holder1.im_left_content);
                }else{
                    holder1.im_left_content.setVisibility(View.GONE);
                }
                if(StringUtil.isNotNull(voice)){
                    holder1.im_left_voice.setVisibility(View.VISIBLE);
                }else{
                    holder1.im_left_voice.setVisibility(View.GONE);
                }


                // The listener repeats the same flag test as the display code, so a tap on a
                // hidden picture, or when both URLs are set, opens nothing.
                holder1.im_left_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!urlEmpty1 && customEmpty1){
                            CameraUtils.getInstance().showBigPic(url,context);
                        }else if(urlEmpty1 && !customEmpty1){
                            CameraUtils.getInstance().showBigPic(customUrl,context);
                        }
                    }
                });

                // Passes the tapped view and this row's voice URL to playMusic; the button is only
                // visible when that URL is non-empty.
                holder1.im_left_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic((ImageView) v,voice);
                    }
                });

                break;

            //右侧显示
            case TYPE_2:
                // Mirrors the left-row binding field for field; the only difference is the avatar
                // size of 64 passed to convertUrl.
                JSONObject jsonObject2 = JsonUtils.getJsonObject(lists,position);
                final String avatar2 =JsonUtils.getJsonString(jsonObject2,"avatar");
                String nickname2 =JsonUtils.getJsonString(jsonObject2,"nickname");
                String title2 =JsonUtils.getJsonString(jsonObject2,"title");
                String content2 =JsonUtils.getJsonString(jsonObject2,"content");
                String msg2 =JsonUtils.getJsonString(jsonObject2,"msg");
                final String url2 =JsonUtils.getJsonString(jsonObject2,"url");
                final String customUrl2=JsonUtils.getJsonString(jsonObject2,"custom_url");
                final String voice2 =JsonUtils.getJsonString(jsonObject2,"voice");
                JSONArray privilege2 =JsonUtils.getJsonArray(jsonObject2,"privilege");
                ViewUtils.setInfoView(nickname2,holder2.tv_name_right);
                LXUtils.setRainbow(context,holder2.tv_name_right,R.color.color_text_1,privilege2);

                // Same content, msg, title priority as the left row.
                if(StringUtil.isNotNull(content2)){
                    holder2.tv_right_content.setVisibility(View.VISIBLE);
                    holder2.tv_right_content.setText(content2);
                }else if(StringUtil.isNotNull(msg2)){
                    holder2.tv_right_content.setVisibility(View.VISIBLE);
                    holder2.tv_right_content.setText(msg2);
                }else if(StringUtil.isNotNull(title2)){
                    holder2.tv_right_content.setVisibility(View.VISIBLE);
                    holder2.tv_right_content.setText(title2);
                }else{
                    holder2.tv_right_content.setVisibility(View.GONE);
                }
                LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar2,64,true), R.mipmap.ic_register_avatar_male_s,holder2.im_right);
                final boolean urlEmpty2 = StringUtil.isNull(url2);
                final boolean customEmpty2 = StringUtil.isNull(customUrl2);
                // Same one-of-two rule as the left row: a picture shows only when exactly one of
                // url2 and customUrl2 is set.
                if(urlEmpty2 && customEmpty2){
                    holder2.im_right_content.setVisibility(View.GONE);
                }else if(!urlEmpty2 && customEmpty2){
                    holder2.im_right_content.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context,LXUtils.convertUrl(url2,LXApplication.getInstance().width*3/5,false),holder2.im_right_content);
                }else if(urlEmpty2 && !customEmpty2){
                    holder2.im_right_content.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context,LXUtils.convertUrl(customUrl2,LXApplication.getInstance().width*3/5,false),holder2.im_right_content);
                }else{
                    holder2.im_right_content.setVisibility(View.GONE);
                }

                if(StringUtil.isNotNull(voice2)){
                    holder2.im_right_voice.setVisibility(View.VISIBLE);
                }else{
                    holder2.im_right_voice.setVisibility(View.GONE);
                }

                // Opens the same URL that was chosen for display, and nothing when the picture is
                // hidden.
                holder2.im_right_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!urlEmpty2 && customEmpty2){
                            CameraUtils.getInstance().showBigPic(url2,context);
                        }else if(urlEmpty2 && !customEmpty2){
                            CameraUtils.getInstance().showBigPic(customUrl2,context);
                        }
                    }
                });

                holder2.im_right_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic((ImageView) v,voice2);
                    }
                });

                break;

            //中间显示
            case TYPE_3:
                JSONObject jsonObject3 = JsonUtils.getJsonObject(lists,position);
                // Centre rows carry no avatar or voice; they show a title, send time, message,
                // content, an inline picture and a link to a picture list.
                String sendtime =JsonUtils.getJsonString(jsonObject3,"sendtime");
                String pictures = JsonUtils.getJsonString(jsonObject3,"pictures");
                String title3 =JsonUtils.getJsonString(jsonObject3,"title");
                String content3 =JsonUtils.getJsonString(jsonObject3,"content");
                String msg3 =JsonUtils.getJsonString(jsonObject3,"msg");
                final String url3 =JsonUtils.getJsonString(jsonObject3,"url");
                final String custom_url3 =JsonUtils.getJsonString(jsonObject3,"custom_url");

                // Each of the four text fields is handed to ViewUtils.setInfoView together with
                // its view.
                ViewUtils.setInfoView(title3,holder3.tv_center_title);
                ViewUtils.setInfoView(sendtime,holder3.tv_center_time);
                ViewUtils.setInfoView(msg3,holder3.tv_center_msg);
                ViewUtils.setInfoView(content3,holder3.tv_center_content);



                final boolean urlEmpty3 = StringUtil.isNull(url3);
                final boolean customEmpty3 = StringUtil.isNull(custom_url3);

                /**
                 * 处理多张图片
                 */
                final ArrayList<String> manyImgs = new ArrayList<>();
                // pictures is JSON array text. Example: ["a.jpg","b.jpg"] fills manyImgs with two
                // URLs and shows the link; empty text or "[]" falls through to the custom_url
                // check.
                if(StringUtil.isNotNull(pictures)&&!("[]").equals(pictures)){
                    holder3.ll_see_pic.setVisibility(View.VISIBLE);
                    JSONArray arr_manyImgs = JSONArray.parseArray(pictures);
                    for (int i=0; i<arr_manyImgs.size(); i++){
                        String img = JsonUtils.getJsonString(arr_manyImgs,i);
                        manyImgs.add(img);
                    }

                }else{
                    // Without a picture list, the link is shown only when custom_url can stand in
                    // as a single picture.
                    if(!customEmpty3){
                        holder3.ll_see_pic.setVisibility(View.VISIBLE);
                    }else{
                        holder3.ll_see_pic.setVisibility(View.GONE);
                    }
                }



                // The inline picture depends only on url; at a width of 1080 it is loaded at
                // 1080*3/4, which is 810.
                if(urlEmpty3){
                    holder3.im_center_content.setVisibility(View.GONE);
                }else{
                    holder3.im_center_content.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context,LXUtils.convertUrl(url3,LXApplication.getInstance().width*3/4,false),holder3.im_center_content);
                }

                // Tapping the inline picture opens it large only when url was set.
                holder3.im_center_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!urlEmpty3){
                            CameraUtils.getInstance().showBigPic(url3,context);
                        }
                    }
                });

                // Created once per bind and captured by the link's listener; it is filled at click
                // time rather than here.
                final JSONArray array_pic = new JSONArray();
                holder3.ll_see_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // When ClickUtils.isFastClick reports true the tap is dropped, so rapid
                        // double taps do not start the activity twice.
                        if(ClickUtils.isFastClick()){
                            return;
                        }

                        if(StringUtil.isNotNull(pictures)&&!("[]").equals(pictures)){
                            // Cleared before each fill so repeated taps on the same row do not add
                            // the same URLs again.
                            array_pic.clear();
                            array_pic.addAll(manyImgs);
                        }else{
                            array_pic.clear();
                            array_pic.add(custom_url3);
                        }
                        if (array_pic != null && array_pic.size() != 0){
                            Intent intent = new Intent(context, SeePicsActivity.class);
                            // The picture list travels to SeePicsActivity as JSON text under the
                            // "pics" extra.
                            intent.putExtra("pics", array_pic.toString());
                            context.startActivity(intent);
                        }

                    }
                });



                break;

        }

        return view;
    }



    /**
     * Caches the left layout's child views so a recycled row skips the findViewById lookups; the
     * instance lives in the row's view tag.
     */
    class ViewHolder_TYPE1{
        private ImageView im_left,im_left_content,im_left_voice;
        private TextView tv_name_left,tv_left_content;

    }
    /**
     * Same cache for the right layout, with the same child roles mirrored.
     */
    class ViewHolder_TYPE2{
        private ImageView im_right,im_right_content,im_right_voice;
        private TextView tv_name_right,tv_right_content;

    }
    /**
     * Cache for the centre layout, which has no avatar or voice button but adds the picture-list
     * link.
     */
    class ViewHolder_TYPE3{
        private ImageView im_center_content;
        private TextView tv_center_title,tv_center_time, tv_center_content,tv_center_msg;

        private LinearLayout ll_see_pic;

    }

    /**
     * 播放音乐
     */
    final void playMusic(final ImageView im_voice, String url) {
        // Logs the clip URL before playback starts.
        Logs.tag(url);
        // Returns the shared player to its idle state, as with MediaPlayer, so a new data source
        // can be set even while an earlier clip is still prepared or playing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous and returns at once; playback only begins when the
            // prepared callback fires.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Starts the clip on the player passed to the callback, which is the shared
                    // player prepared above.
                    mp.start();
                }
            });
        } catch (IOException e) {
            // An IOException from setDataSource is only printed; nothing plays and nothing is
            // shown to the user.
            e.printStackTrace();
        }
    }


}
