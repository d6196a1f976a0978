/*
 * Shows a horizontally paged list of media items passed in the launching intent and starts video
 * items as they come into view. onCreate builds the list from the "list" JSON extra and opens at
 * the "index" extra. The pager listener then drives playback: it releases the shared player
 * whenever a page is released, and for pages whose "type" is "video" it hands that page's player
 * to setVideoPlayStatus. setVideoPlayStatus applies the stored auto-play preference and shows a
 * settings dialog the first time. Leaving the screen releases the player and finishes the
 * activity.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterVideoRv;
import net.welvetec.mixin.dialog.DialogVideoPlaySet;
import net.welvetec.mixin.utils.LxPhoneInfoUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.viewpager.OnViewPagerListener;
import net.welvetec.mixin.widget.viewpager.ViewPagerLayoutManager;

public class InfoLookActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;//列表
    TextView tv_num;//当前播放位置

    /**
     * Parsed items from the "list" extra. The list stays empty when that extra fails
     * StringUtil.isNotNull, so the counter then reads against a total of 0.
     */
    JSONArray list_data = new JSONArray();
    /**
     * Zero-based start page taken from the "index" extra. It is shown one-based, so index 2 in a
     * 5-item list reads "3/5".
     */
    int position_init = 0;
    private AdapterVideoRv mAdapter;
    private ViewPagerLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_info_look);
        StatusBarUtil.transparencyBar(this);
        initView();
        initListener();
    }

    @Override
    protected void onStop() {
        // Releasing the shared player and then finishing means this screen never comes back from
        // the background; a new launch is needed to view the items again.
        super.onStop();
        try {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loaded from the persisted "video_first_play" flag, which defaults to true. Once the flag is
     * saved as false, the dialog does not appear again on later launches.
     */
    private boolean isFirstInActivity = true;

    private void initView() {
        isFirstInActivity =  SharedPreferencesUtil.getPrefBoolean(this,"video_first_play",true);

        position_init = getIntent().getIntExtra("index",0);
        String list = getIntent().getStringExtra("list");
        if(StringUtil.isNotNull(list)){
            list_data.addAll(JSONArray.parseArray(list));
        }

        tv_num = (TextView) findViewById(R.id.tv_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL);
        mAdapter = new AdapterVideoRv(list_data, this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        tv_num.setText((position_init+1)+"/"+list_data.size());
        // Jumps to the start page. onInitComplete later looks up that page's view by position_init
        // to start its video.
        mRecyclerView.scrollToPosition(position_init);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // 自动播放第一个视频
                if("video".equals(list_data.getJSONObject(position_init).getString("type"))){
                    // 首次加载
                    NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mRecyclerView.getLayoutManager().findViewByPosition(position_init).findViewById(R.id.video_view_nice);
                    setVideoPlayStatus(mNiceVideoPlayer);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Stops the player before the next page is selected, so the video on the page
                // being left does not keep playing.
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The counter is updated for every selected page, video or not.
                tv_num.setText((position+1)+"/"+list_data.size());
                if("video".equals(list_data.getJSONObject(position).getString("type"))){
                    // 自动播放当前视频
                    NiceVideoPlayer mNiceVideoPlayer = (NiceVideoPlayer) mRecyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.video_view_nice);
                    setVideoPlayStatus(mNiceVideoPlayer);
                }
            }
        });
    }

    public void setVideoPlayStatus(final NiceVideoPlayer mNiceVideoPlayer){
        String autoPlayType = SharedPreferencesUtil.getPrefString(this,"video_auto_play","wifi");
        // With the default "wifi" setting and a connNetType result other than 1, the first call
        // shows the dialog and later calls do nothing. "close" never starts playback. Any other
        // value, including "wifi" when connNetType returns 1, starts at once.
        if("wifi".equals(autoPlayType) && LxPhoneInfoUtils.connNetType(this)!=1){
            if(isFirstInActivity){
                // 首次加载，弹出播放设置
                new DialogVideoPlaySet(this, new DialogVideoPlaySet.OnInterfaceListener() {
                    @Override
                    public void onAutoPlay() {
                        // 播放
                        mNiceVideoPlayer.start();
                    }
                }).show();
                // Cleared both in memory and in preferences right after the dialog is shown. Later
                // pages and later launches on the same network type therefore skip both the dialog
                // and auto-play.
                isFirstInActivity = false;
                SharedPreferencesUtil.setPrefBoolean(this,"video_first_play",false);
            }
        }else if("close".equals(autoPlayType)){
            // 不自动播放，手动播放
        }else{
            // 播放
            mNiceVideoPlayer.start();
        }
    }
}
