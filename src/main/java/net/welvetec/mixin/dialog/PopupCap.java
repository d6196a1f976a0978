/*
 * Popup that briefly shows a user's avatar, a title and a hat decoration taken from the info
 * object, then closes itself. The hat is played as an SVGA animation or shown as a still image
 * depending on resource_type, and is hidden otherwise. The constructor calls initView straight
 * after the superclass constructor, so the views assigned in onCreatePopupView must already exist
 * at that point. open schedules the automatic dismiss.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SvgaUtils;

import razerdp.basepopup.BasePopupWindow;

public class PopupCap extends BasePopupWindow{
    JSONObject info;
    private View popupView;
    private ImageView im_cap;
    private SVGAImageView svga_cap;
    private TextView tv_title;
    private ImageView im_head;

    public PopupCap(Context context, JSONObject info) {
        super(context);
        this.info = info;
        initView();
    }

    public void initView() {
        String resource_type = JsonUtils.getJsonString(info,"resource_type");
        String resource_url = JsonUtils.getJsonString(info,"hat_resource");
        String avatar = JsonUtils.getJsonString(info,"avatar");
        String title = JsonUtils.getJsonString(info,"title");
        // resource_type "svga" plays hat_resource in the animated view and "img" loads it as a
        // still image. Any other value, including a missing one, hides both views.
        if ("svga".equals(resource_type)) {
            svga_cap.setVisibility(View.VISIBLE);
            im_cap.setVisibility(View.GONE);
            SvgaUtils.getInstance().playSvga(getContext(),svga_cap,resource_url,0,null);
        } else if ("img".equals(resource_type)) {
            svga_cap.setVisibility(View.GONE);
            // The animation is stopped whenever the SVGA view is hidden, so an earlier animation
            // does not keep running unseen.
            svga_cap.stopAnimation(true);
            im_cap.setVisibility(View.VISIBLE);
            // The image URL is converted for half of LXApplication's width value, for example 540
            // for a width of 1080. The avatar below uses a third, which would be 360.
            LXUtils.setImage(getContext(),LXUtils.convertUrl(resource_url,LXApplication.getInstance().width / 2,false),im_cap);
        } else {
            svga_cap.setVisibility(View.GONE);
            svga_cap.stopAnimation(true);
            im_cap.setVisibility(View.GONE);
            SvgaUtils.getInstance().stopSvga(svga_cap);
        }
        tv_title.setText(title);
        LXUtils.setImageCircle(getContext(),LXUtils.convertUrl(avatar,LXApplication.getInstance().width / 3,false), R.mipmap.ic_register_avatar_male_s,im_head);

    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public void open() {
        // Closes the popup 3000 ms after it opens. The Handler is created on the calling thread,
        // so dismiss runs on that thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_cap, null);
        im_head = popupView.findViewById(R.id.im_head);
        im_cap = popupView.findViewById(R.id.im_cap);
        svga_cap = popupView.findViewById(R.id.svga_cap);
        tv_title = popupView.findViewById(R.id.tv_title);
        return popupView;
    }

    @Override
    public void close() {

    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    /**
     * 使用内部默认动画
     */
    @Override
    protected Animation a() {

        return b(360);
    }

    @Override
    protected Animation b() {
        return c(200);
    }
}
