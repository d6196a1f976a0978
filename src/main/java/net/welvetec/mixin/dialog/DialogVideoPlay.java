/*
 * Plays a video full screen in a dialog with a JzvdStd player. setUp sets the start position,
 * loads a snapshot thumbnail and starts playback through a proxy URL. Dismissing the dialog
 * reports the player's seekToInAdvance value to the listener and then releases all players. onStop
 * and stopPlay pause playback through JzvdStd.goOnPlayOnPause.
 */
package net.welvetec.mixin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import cn.jzvd.JzvdStd;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

public class DialogVideoPlay extends Dialog implements View.OnClickListener {

    private Activity context;
    private View conentView;

    private ImageButton mBtnClose;
	JzvdStd video_show;
    public interface OnInterfaceListener {
    	void onCurrentPosition(long currentPosition);
    }
    /**
     * Optional. When it is null, the position at dismiss is not reported.
     */
    OnInterfaceListener listener;
    public DialogVideoPlay(Activity context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_video_play, null);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(conentView);
        setCancelable(true); // 为了返回键有效
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mBtnClose = (ImageButton) conentView.findViewById(R.id.close);
        video_show = (JzvdStd) conentView.findViewById(R.id.video_show);
        
        mBtnClose.setOnClickListener(this);

        conentView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // seekToInAdvance is read before releaseAllVideos runs, so the listener gets the position
        // from before the players are released.
        setOnDismissListener(dialog -> {
			if (video_show != null) {

				if(listener!=null){
					listener.onCurrentPosition(video_show.seekToInAdvance);
				}
				JzvdStd.releaseAllVideos();
			}
        });
    }

    public void setUp(String videoPath, long currentPosition) {

		video_show.setVisibility(View.VISIBLE);
		// When the path fails the isNotNull check, nothing is set up and only a toast is shown.
		if (StringUtil.isNotNull(videoPath)) {
			video_show.seekToInAdvance = currentPosition;
			// The thumbnail URL is the video path with the OSS_VIDEO_SNAPSHOT suffix appended. The
			// player itself gets the proxied URL from LXApplication.getProxy.
			LXUtils.setImage(context, (videoPath + Constants.OSS_VIDEO_SNAPSHOT), video_show.thumbImageView);
			String proxyUrl = LXApplication.getProxy(context).getProxyUrl(videoPath);
			video_show.setUp(proxyUrl, "", 0);
			video_show.startDismissControlViewTimer();
			video_show.startVideo();
		}else {
			ToastUtils.toastShort("视频地址错误!");
		}
	}

	/**
	 * Returns the music stream volume as a fraction of its maximum; for example, level 9 of 15
	 * gives 0.6.
	 */
	public float getStreamVolume() {
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return volume / maxVolume;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (video_show != null) 
			JzvdStd.goOnPlayOnPause();
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();

        }
    }

	public void stopPlay() {
		if (video_show != null) 
			JzvdStd.goOnPlayOnPause();
	}

	public void setInterfaceListener(OnInterfaceListener listener) {
		this.listener = listener;
	}

}
