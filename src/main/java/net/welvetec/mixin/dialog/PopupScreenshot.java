/*
 * Shows the image at the intent's "path" extra as a thumbnail above a grid of five share targets,
 * and shares a compressed copy of it when a target is tapped. onCreate binds the views and runs
 * initView to load the thumbnail and fill the grid. It then decodes the file on ThreadPool and
 * stores two compressed bitmaps in the bitmap and thumb fields. The grid's click handler reads
 * those fields, so a tap does nothing until decoding has finished, or ever if the path is empty,
 * missing or can't be decoded.
 */
package net.welvetec.mixin.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGridViewShare;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.ItemShare;
import net.welvetec.mixin.utils.BitMapUtil;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ThreadPool;

/*
* 截图分享弹窗
* */
public class PopupScreenshot extends BaseActivity
{

	@BindView(R.id.iv_thumb)
	ImageView iv_thumb;
	@BindView(R.id.gv_share)
	GridView gv_share;

	/**
	 * Share targets in grid order; the tapped position goes unchanged to ShareUtils, so this order
	 * is what maps a cell to a platform.
	 */
	private List<ItemShare> lists = new ArrayList<>();
	private AdapterGridViewShare adapter;
	String path ="";
	/**
	 * Set by the background task in onCreate; stays null while decoding runs or if it fails, which
	 * keeps share taps ignored.
	 */
	Bitmap bitmap = null;
	Bitmap thumb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtil.transparencyBar(this);
		setContentView(R.layout.popup_screenshot);
		ButterKnife.bind(this);

		path = LXUtils.getIntentString(getIntent(), "path");

		initView();

		ThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(!StringUtil.isNull(path) && PicUtils.isExists(path)){

					// This local shadows the field; the full-size decode is only the source for
					// both compressed copies.
					Bitmap bitmap= BitmapFactory.decodeFile(path);

					if(bitmap != null){

						//压缩分享用的图片
						PopupScreenshot.this.bitmap = BitMapUtil.ImageCompress(bitmap, 250);
						//压缩缩略图
						PopupScreenshot.this.thumb = BitMapUtil.ImageCompress(bitmap, 18);
					}
				}
			}
		});
	}

	private void initView()
	{
		LXUtils.setImage(weak.get(), path, iv_thumb);

		lists.clear();
		lists.add(new ItemShare("微信好友", R.drawable.umeng_socialize_wechat));
		lists.add(new ItemShare("微信朋友圈", R.drawable.umeng_socialize_wxcircle));
		lists.add(new ItemShare("QQ", R.drawable.umeng_socialize_qq));
		lists.add(new ItemShare("QQ空间", R.drawable.umeng_socialize_qzone));
		lists.add(new ItemShare("微博", R.drawable.umeng_socialize_sina));

		adapter = new AdapterGridViewShare(weak.get(), "screenshot", lists);
		gv_share.setAdapter(adapter);
		gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(bitmap != null){
					//分享图片
					ShareUtils.get().toShare(weak.get(), "screenshot", "bitmap", bitmap, thumb, position, null);
				}
			}
		});
	}

	@OnClick({ R.id.iv_close})
	public void onClick(View v){
		switch (v.getId()){
			case R.id.iv_close:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; super still receives the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void finish(){
		super.finish();
		// Runs after super.finish so the exit fades out with no entering animation.
		overridePendingTransition(0,android.R.anim.fade_out);
	}


	public interface OnInterfaceListener {
		void onItemClick(String name, int position);
	}
}
