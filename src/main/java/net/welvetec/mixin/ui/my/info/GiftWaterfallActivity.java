/*
 * Shows a gift wall: gifts passed in the intent as a JSON string fill a two-column staggered grid,
 * drawn over a stack of background tiles and an SVGA backdrop. setListsView builds the background
 * first, sizes and plays the animation, attaches the adapter, then scrolls to the bottom after a
 * short delay. The activity is the adapter's listener, so tapping a gift opens a detail dialog
 * with that gift's JSON. The title buttons either close the screen or show the gift_note
 * explanation.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterWaterfall;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.dialog.DialogExplainNormal;
import net.welvetec.mixin.dialog.DialogGiftInfo;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXStaggeredGridLayoutManager;

import org.jetbrains.annotations.NotNull;

public class GiftWaterfallActivity extends BaseActivity implements AdapterWaterfall.OnInterfaceListener {

    @BindView(R.id.iv_gift_wall)
    SVGAImageView iv_gift_wall;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ll_bg_list)
    LinearLayout ll_bg_list;

    @BindView(R.id.v_wall_bottom)
    View v_wall_bottom;

    private AdapterWaterfall adapter;

    /**
     * Explanation text for the right title button; it stays empty when the extra is absent.
     */
    private String gift_note = "";
    /**
     * Gift items, left empty when the gift_list extra is empty; the adapter is built with this
     * array.
     */
    private JSONArray lists = new JSONArray();

    /**
     * Main-looper handler, used only for the delayed scroll.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall);
        StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.transparencyBar(this);
        gift_note = LXUtils.getIntentString(getIntent(), "gift_note");
        String gift_list = LXUtils.getIntentString(getIntent(), "gift_list");
        if (StringUtil.isNotNull(gift_list)) {
            lists = JsonUtils.parseJsonArray(gift_list);
        }
        setListsView();
    }

    private void setListsView() {
        // The bottom strip is fixed at 176 units scaled by the application's px factor.
        ParamsUtils.get().layoutParams(v_wall_bottom, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (176 * LXApplication.getInstance().px));

        // Extra background tiles above the wall, one for every two gifts beyond the first rows
        if (lists.size() > 8) {
            // Example: 15 gifts give (15 - 7) / 2 = 4 tiles; with 8 or fewer gifts this branch is
            // skipped.
            for (int i = 0; i < (lists.size() - 7) / 2; i++) {
                ImageView imageView = new ImageView(weak.get());
                // Drawables cycle through five images by i % 5, so the sixth tile reuses the first
                // image.
                if (i % 5 == 0) {
                    imageView.setImageResource(R.drawable.ic_bg_gift_wall01);
                } else if (i % 5 == 1) {
                    imageView.setImageResource(R.drawable.ic_bg_gift_wall02);
                } else if (i % 5 == 2) {
                    imageView.setImageResource(R.drawable.ic_bg_gift_wall03);
                } else if (i % 5 == 3) {
                    imageView.setImageResource(R.drawable.ic_bg_gift_wall04);
                } else {
                    imageView.setImageResource(R.drawable.ic_bg_gift_wall05);
                }
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Each tile is inserted at index 0, so later tiles sit above earlier ones in the
                // column.
                ll_bg_list.addView(imageView, 0, layoutParams);
            }
        } else {
            // With few gifts, a single tile is added only when the screen is taller than the
            // 750:1334 proportion. For example, a 1080-wide screen needs more than about 1921
            // pixels of height.
            if (LXApplication.getInstance().height > LXApplication.getInstance().width * 1334 / 750) {
                ImageView imageView = new ImageView(weak.get());
                imageView.setImageResource(R.drawable.ic_bg_gift_wall01);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ll_bg_list.addView(imageView, 0, layoutParams);
            }
        }

        // The SVGA view gets the full width and a height in the same 750:1334 proportion used
        // above.
        ParamsUtils.get().layoutParams(iv_gift_wall, (int) LXApplication.getInstance().width, (int) (LXApplication.getInstance().width * 1334 / 750));
        SVGAParser parser = new SVGAParser(weak.get());
        // stepToFrame(0, true) shows the first frame and starts playing; a parse error leaves the
        // view without content.
        parser.parse("bg_gift_wall.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                iv_gift_wall.setVideoItem(svgaVideoEntity);
                iv_gift_wall.stepToFrame(0, true);
            }

            @Override
            public void onError() {

            }
        });

        adapter = new AdapterWaterfall(weak.get(), lists);
        adapter.setInterfaceListener(this);
        LXStaggeredGridLayoutManager mLayoutManager =
                new LXStaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setNestedScrollingEnabled(false);
        // Reverse layout fills the grid from the bottom, which matches the scroll to the bottom
        // below.
        mLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The 100 ms delay gives the views added above time to be laid out before fullScroll jumps
        // to the bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * btn_left closes the screen; btn_right opens the explanation dialog with gift_note as its
     * message and ignores rapid repeat taps.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivityWithExtras(DialogExplainNormal.class, "title", "礼物墙说明", "message", gift_note, android.R.anim.fade_in);
                break;
        }
    }

    @Override
    public void onDetail(JSONObject object) {
        startActivityWithExtra(DialogGiftInfo.class, "data", object.toString(), android.R.anim.fade_in);
    }
}
