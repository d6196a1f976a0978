/*
 * Shows and edits an account's grid of pictures and videos. Three JSON arrays hold the state:
 * list_data feeds the grid adapter, urls holds the current media URLs sent on save, and urls_last
 * holds the URLs as last loaded. On creation the page requests the existing wall and an OSS token.
 * Replies, adapter events and popup choices all arrive as Message codes in handler(Message), which
 * adds, removes or reloads entries and refreshes the adapter. New pictures return through
 * onActivityResult, are compressed except GIFs, and are uploaded as one batch; videos are
 * size-checked or copied locally, then uploaded to OSS.
 */
package net.welvetec.mixin.ui.my.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.dhc.gallery.GalleryHelper;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPhotoCard;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupVideoSelect;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 照片墙
 */
public class PhotoCardActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Created in initGridView and shares list_data; every handler branch that changes list_data
     * calls notifyDataSetChanged on it afterwards.
     */
    private AdapterPhotoCard adapter;
    /**
     * Grid rows as JSON objects with a "pic" URL; rows added locally also carry a "type" of "pic"
     * or "video", while rows from the 2114 reply are kept as the server sent them.
     */
    JSONArray list_data = new JSONArray();
    @BindView(R.id.gridView)
    GridView gridView;

    /**
     * Created in message 4098 or onPermissionsGranted, and dismissed when either video result
     * comes back in onActivityResult.
     */
    private PopupVideoSelect popupVideoSelect;

    @BindView(R.id.btn_left)
    ImageButton btn_left;

    @BindView(R.id.tv_edit)
    TextView tv_edit;

    /**
     * Passed whole to LXUtils.applyPermissionList in message 4098, whose own check covers only
     * camera, read-storage and record-audio, so a missing write-storage grant alone does not
     * trigger a request.
     */
    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};

    /**
     * REQUESTCODE_IMAGE_GAME goes to CameraUtils in message 2098, REQUESTCODE_VIDEO_GAME to
     * GalleryHelper in 2099, and RECORD_SYSTEM_VIDEO to startActivityForResult in 2100;
     * onActivityResult switches on all three.
     */
    private final int REQUESTCODE_IMAGE_GAME = 4629;
    private final int REQUESTCODE_VIDEO_GAME = 4631;
    private final int RECORD_SYSTEM_VIDEO = 4630;

    /**
     * Read from the intent; when StringUtil.isNotNull accepts it, the save label stays hidden and
     * the adapter gets the extra true argument. It is also sent with the wall request.
     */
    private String account_id = "";

    /**
     * Sent as accid in getPhotoCard; the code shown assigns it no value other than the empty start
     * value.
     */
    private String username = "";

    //网络请求上传Url
    private JSONArray urls = new JSONArray();

    /**
     * Filled only by the 2114 branch, so it keeps the URLs as loaded while urls changes; both are
     * handed to LXUtils.goBack.
     */
    private JSONArray urls_last = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads the bound views, so the layout is set before it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_card);
        initView();

    }


    private void initView() {



        // A non-empty id hides tv_edit here, and initGridView repeats the same test when choosing
        // the adapter constructor.
        account_id = LXUtils.getIntentString(getIntent(), "account_id");
        if (StringUtil.isNotNull(account_id)) {
            tv_edit.setVisibility(View.GONE);
        } else {
            tv_edit.setVisibility(View.VISIBLE);
        }
        // Only starts the request; the reply is delivered to handler(Message), which refreshes the
        // adapter created by initGridView below.
        getPhotoCard();
        a("照片墙");


        //初始化照片网格
        initGridView();

        //获取oss上传token
        getOssToken();
        // click(View) compares against this exact text before saving, so the two must change
        // together.
        tv_edit.setText("保存");

        // Runs after initGridView, so adapter exists; delete markers are enabled whatever
        // account_id holds.
        adapter.isShowDelete(true);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.isFastClick flags are ignored, so a quick double tap does
                // not call goBack twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                goBack();
            }
        });


    }


    /**
     * 系统物理按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means holding back calls goBack once. That event is consumed here
        // and does not reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    final void goBack() {
        // Passes the current and last loaded URL lists, as JSON strings, to LXUtils.goBack
        // together with the handler, so anything it sends back is handled in handler(Message).
        LXUtils.goBack(weak.get(), urls.toString(), urls_last.toString(), handler);
    }

    public void click(View view) {

        switch (view.getId()) {
            case R.id.tv_edit:
                // Saves only while the label reads 保存, the text initView sets.
                if ("保存".equals(tv_edit.getText().toString().trim())) {
                    if (urls != null) {
                        upLoadRequest();
                    }
                }
                break;

        }
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // Same account_id test as initView: the constructor taking true is used for a given
        // account, the shorter one otherwise. Both receive list_data itself, so in-place changes
        // show in the grid after notifyDataSetChanged.
        if (StringUtil.isNotNull(account_id)) {
            tv_edit.setVisibility(View.GONE);
            adapter = new AdapterPhotoCard(list_data, weak.get(), true, handler);
        } else {
            tv_edit.setVisibility(View.VISIBLE);
            adapter = new AdapterPhotoCard(list_data, weak.get(), handler);
        }
        gridView.setAdapter(adapter);

        /**
         * 查看大图
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Hands over the whole list_data as a JSON string plus the tapped position, not
                // just the tapped row.
                a(InfoLookActivity.class, "list", list_data.toString(), "index", position);
            }
        });

    }

    /**
     * 待上传的图片
     */
    ArrayList<String> photos = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUESTCODE_IMAGE_GAME:
                if (data != null) {
                    // photos is a field reused across picks, so it is emptied before the new
                    // selection is assembled.
                    photos.clear();
                    final List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    List<String> list = new ArrayList<>();
                    //区分是否是动图
                    final JSONObject objects = new JSONObject();
                    // Paths whose text contains gif skip compression; they go into objects keyed
                    // by their index in the selection, and the rest go into list in order.
                    // Example: [a.jpg, b.gif, c.jpg] gives objects {"1": b.gif} and list [a.jpg,
                    // c.jpg].
                    for (int k = 0; k < selectedPhotos.size(); k++) {
                        if (selectedPhotos.get(k).contains("gif")) {
                            objects.put("" + k, selectedPhotos.get(k));
                        } else {
                            list.add(selectedPhotos.get(k));
                        }
                    }

                    // With no non-GIF picks, compression is skipped and the selection is queued as
                    // picked.
                    if (list.size() > 0) {

                        PicUtils.compressPhotoMore(weak.get(), list, new PicUtils.onCompressSuccessList() {
                            @Override
                            public void onCompressList(List<String> files) {
                                //按原顺序合并动图与压缩后的图片

                                Logs.tag("onCompressList");
                                // index counts GIFs passed so far, so pick l maps to compressed
                                // file l - index. For the example with files [a2, c2]: l=0 takes
                                // files[0]; l=1 takes b.gif and index becomes 1; l=2 takes
                                // files[1]. photos ends as [a2, b.gif, c2].
                                int index = 0;
                                for (int l = 0; l < selectedPhotos.size(); l++) {
                                    if (objects.containsKey("" + l)) {
                                        photos.add(objects.getString("" + l));
                                        index++;
                                    } else {
                                        // If compression returned fewer files than picks, the
                                        // missing positions are skipped rather than read past the
                                        // list.
                                        if ((l - index) < files.size()) {
                                            photos.add(files.get(l - index));
                                        }
                                    }
                                }

                                // A true result from PicUtils.getFilesLen with limit 50 stops the
                                // whole batch with the 50M toast, and nothing is uploaded.
                                if (PicUtils.getFilesLen(photos, 50)) {
                                    ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                                    return;
                                }
                                // Uploads every path in photos in one request tagged 4; the
                                // outcome is delivered to handler(Message).
                                LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 4, photos, "上传中");

                            }
                        }, new PicUtils.onCompressFail() {
                            @Override
                            public void onFail(List<String> files) {
                                Logs.tag("onCompressFail");
                                // Fallback when compression fails: PicUtils.doProcess with 100
                                // produces the files, and the same index-shifting merge as the
                                // success path restores the original order.
                                List<String> photo = PicUtils.doProcess(weak.get(), files, 100);

                                int index = 0;
                                for (int l = 0; l < selectedPhotos.size(); l++) {
                                    if (objects.containsKey("" + l)) {
                                        photos.add(objects.getString("" + l));
                                        index++;
                                    } else {
                                        if ((l - index) < photo.size()) {
                                            photos.add(photo.get(l - index));
                                        }
                                    }
                                }


                                if (PicUtils.getFilesLen(photos, 50)) {
                                    ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                                    return;
                                }

                                LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 4, photos, "上传中");
                            }
                        });
                    } else {
                        // Every pick is a GIF here, so all of them are queued in their selected
                        // order.
                        photos.addAll(selectedPhotos);
                        if (PicUtils.getFilesLen(photos, 50)) {
                            ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                            return;
                        }
                        LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 4, photos, "上传中");
                    }

                }

                break;
            //系统录制视频
            case RECORD_SYSTEM_VIDEO:
                // A null result URI ends handling with nothing copied or uploaded.
                Uri videoUri = data.getData();
                if (videoUri == null) {
                    return;
                }
                // One timestamp names both the copied file and video_path below, which keeps the
                // two in step.
                long time = System.currentTimeMillis();
                //复制视频到应用自己的文件路径下
                AssetFileDescriptor assetFileDescriptor = null;
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    assetFileDescriptor = getContentResolver().openAssetFileDescriptor(videoUri,
                            "r");
                    fileInputStream = assetFileDescriptor.createInputStream();
                    File outFile = new File(FileUtil.checkDirPath(Constants.LX_PATH), time + ".mp4");
                    fileOutputStream = new FileOutputStream(outFile);

                    // Copies 1024 bytes at a time until read returns 0 or -1.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = fileInputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    // These closes run on success; the finally block closes again, and
                    // closeQuietly ignores any IOException from that.
                    fileInputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logs.tag(e.toString());
                    // A failed copy stops here, so video_path is not set and no upload starts.
                    return;
                } finally {
                    closeQuietly(fileInputStream);
                    closeQuietly(fileOutputStream);
                    closeQuietly(assetFileDescriptor);
                }

                //视频地址为复制后的本地路径
                video_path = Constants.LX_PATH + "/" + time + ".mp4";


                Logs.tag("video_path=" + video_path);

                if (popupVideoSelect != null) {
                    popupVideoSelect.dismiss();
                }

                try {
                    // Uploads the local copy to OSS tagged 2103, the same code whose handler
                    // branch adds a "video" row from a URL string.
                    OssUploadUtils.uploadOss(weak.get(), video_path, handler, 2103, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_VIDEO_GAME:
                if (popupVideoSelect != null) {
                    popupVideoSelect.dismiss();
                }
                // The picked path arrives in the VIDEOS extra; without it the popup is closed and
                // nothing else happens.
                if (data.getStringExtra("VIDEOS") != null) {

                    video_path = data.getStringExtra("VIDEOS");
                    Logs.tag("video_path=" + video_path);

                    long fileSize = 0;
                    File file = new File(video_path);
                    try {
                        // If reading the size throws, fileSize stays 0, and the size check below
                        // lets the file through.
                        fileSize = FileUtil.getFileSizes(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 52428800 bytes is 50 × 1024 × 1024, i.e. 50 MB, the same limit given to the
                    // system recorder in message 2100.
                    if (fileSize > 52428800) {
                        ToastUtils.toastShort("视频过大,重新选择或者拍摄");
                        return;
                    }

                    try {
                        OssUploadUtils.uploadOss(weak.get(), video_path, handler, 2103, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;

            default:
                break;
        }
    }

    /**
     * 查看照片墙
     */
    public void getPhotoCard() {
        // A JSONException from put is only printed, and the request is still sent.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("account_id", account_id);
            jsonObject.put("accid", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged 1; the reply comes back through handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_PICTURE_V2, jsonObject, handler, 1, true, "");

    }

    /**
     * 保存照片墙
     */
    public void upLoadRequest() {
        // Sends the current urls array, which every handler branch changes together with
        // list_data, so the saved list matches the grid.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("urls", urls);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_ESTABLISH_WALL, jsonObject, handler, 2, true, "");

    }

    /**
     * 获取OSS的token
     */
    public void getOssToken() {
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            // Sends an empty body; the reply is handled in handler, and its 2116 branch fills
            // object_oss and oss.
            LxRequest.getInstance().request(weak.get(), WebUrl.UTIL_STS_TEMP_OSS, obj, handler, 3, true, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set from the 2116 reply; message 4098 tests both with OssUploadUtils.checkInit and requests
     * a new token while they are not ready.
     */
    private OSS oss = null;
    private JSONObject object_oss;

    /**
     * 处理主线程消息
     *
     * @param message
     */
    private void handler(Message message) {
        // Handles every Message sent to handler by requests, uploads, the adapter and popups,
        // keyed by what. Reply objects are fastjson, a status of 0 is treated as success, and
        // message carries text to show.
        String url;
        switch (message.what) {
            //获取oss上传token
            case 2116:
                JSONObject objs3 = (JSONObject) message.obj;
                // Only a status-0 reply that has a data object sets up oss; otherwise both fields
                // keep their earlier values.
                int status_oss = objs3.getInteger("status");
                if (status_oss == 0) {
                    object_oss = objs3.getJSONObject("data");
                    if (object_oss != null) {
                        oss = OssUploadUtils.initOss(weak.get(), object_oss);
                    }
                }
                break;
            case 2117:
                JSONObject objs4 = (JSONObject) message.obj;
                int status4 = objs4.getInteger("status");
                if (status4 == 0) {
                    // Each returned URL is appended to urls and, as a "pic" row, to list_data, so
                    // the two arrays grow in step.
                    JSONArray array = objs4.getJSONObject("data").getJSONArray("url");
                    for (int i = 0; i < array.size(); i++) {
                        url = array.getString(i);
                        urls.add(url);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pic", url);
                        jsonObject.put("type", "pic");
                        list_data.add(jsonObject);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(objs4.getString("message"));
                }
                break;

            case 2103:
                // Only a URL that StringUtil.isNotNull accepts is added, as a "video" row.
                url = (String) message.obj;
                if (StringUtil.isNotNull(url)) {
                    urls.add(url);
                    JSONObject object = new JSONObject();
                    object.put("pic", url);
                    object.put("type", "video");
                    list_data.add(object);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 4097:
                // The URL to delete arrives in message.obj. It is removed from urls, and rows
                // matching it by pic are removed from list_data; both helpers change the arrays in
                // place, so the adapter keeps seeing the same list.
                String uri = (String) message.obj;

                urls = remove(urls, uri);

                list_data = update(list_data, "pic", uri);
                adapter.notifyDataSetChanged();
                break;
            // GalleryHelper is set up for a single video with REQUESTCODE_VIDEO_GAME, so the pick
            // returns to onActivityResult.
            case 2099:
                //权限好了 开启选择视频
                GalleryHelper.with(weak.get())
                        .type(3)
                        .requestCode(REQUESTCODE_VIDEO_GAME)
                        .isSingleVedio()
                        .execute();
                break;
            case 2098:

                // The picker limit is 8 minus the URLs already held, videos included: with 3
                // entries it allows 5 more, and with 8 or more the value passed is 0 or negative.
                CameraUtils.getInstance().selectPic(weak.get(), REQUESTCODE_IMAGE_GAME, true, 8 - urls.size());
                break;
            case 2100:
                // Without camera permission it only asks for it, with request code 0, and stops;
                // recording starts only on a later 2100 message.
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(weak.get(),
                            new String[]{Manifest.permission.CAMERA},
                            0);
                    return;
                }
                String path = PicUtils.getBaseDir(weak.get(), "liexiang/dianjing");
                File fileVideo = new File(path, System.currentTimeMillis() + ".mp4");
                Uri videoU;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoU = FileProvider.getUriForFile(weak.get(), "net.welvetec.mixin.fileProvider", fileVideo);
                } else {
                    videoU = Uri.fromFile(fileVideo);
                }
                Intent intentV = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentV.putExtra(MediaStore.EXTRA_OUTPUT, videoU);
                // Caps the recording at 50 MB and asks for quality 1, MediaStore's high-quality
                // setting.
                intentV.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50 * 1024 * 1024L);
                intentV.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // When no app handles ACTION_VIDEO_CAPTURE, nothing is started, which avoids
                // ActivityNotFoundException.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentV, 0);
                if (resInfoList == null || resInfoList.isEmpty()) {
                    return;
                }
                startActivityForResult(intentV, RECORD_SYSTEM_VIDEO);
                break;
            case 2115:
                JSONObject objss5 = (JSONObject) message.obj;
                ToastUtils.toastShort(objss5.getString("message"));
                // The toast shows for any status; only status 0 posts refresh_pic on the default
                // EventBus and closes the page.
                if (objss5.getInteger("status") == 0) {
                    EventBus.getDefault().post(new IEvent("refresh_pic", ""));
                    finish();
                }

                break;
            case 2163:
                finish();
                break;
            case 2165:
                if (urls != null) {
                    upLoadRequest();
                }
                break;

            //查看照片墙结果
            case 2114:
                JSONObject objs2114 = (JSONObject) message.obj;
                int status2114 =  objs2114.getInteger("status");
                if (status2114 == 0) {

                    // A successful reply replaces all three arrays rather than merging into them,
                    // so any unsaved local additions or removals are dropped.
                    list_data.clear();
                    urls.clear();
                    urls_last.clear();
                    JSONArray array = JsonUtils.getJsonArray(objs2114, "data");

                    if (array != null && array.size() != 0) {
                        for (int i = 0; i < array.size(); i++) {

                            // Entries with id 0 are left out of the grid and out of both URL
                            // arrays.
                            if (array.getJSONObject(i).getInteger("id") == 0) {
                                //第一个值隐藏掉
                            } else {
                                list_data.add(array.getJSONObject(i));
                                urls.add(array.getJSONObject(i).getString("pic"));
                                urls_last.add(array.getJSONObject(i).getString("pic"));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                  break;
                } else {
                    ToastUtils.toastShort(objs2114.getString("message"));
                }
                break;

            case 4098:
                // Without a ready OSS client it requests a new token and stops, so the user must
                // try again after the 2116 reply arrives.
                if (!OssUploadUtils.checkInit(object_oss, this.oss)) {
                    getOssToken();
                    break;
                }
                //如果没有权限，需要申请
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    LXUtils.applyPermissionList(weak.get(), perms, true);

                } else {
                    // When permissions are already held, the popup is shown with true;
                    // onPermissionsGranted shows it with false.
                    popupVideoSelect = new PopupVideoSelect(weak.get(), handler, true);
                    popupVideoSelect.show();
                }
                break;
        }
    }

    private String video_path;

    /**
     * Used in the copy's finally block: it accepts null and ignores an IOException on close, so
     * closing cannot change the outcome of the copy.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    //如果需要移除一个
    public JSONArray remove(JSONArray list, String url) {

        // Walks by index, removes entries equal to url and returns the same array instance; url
        // must be non-null because equals is called on it.
        for (int i = 0; i < list.size(); i++) {
            if (url.equals(list.getString(i))) {
                list.remove(i);
            }
        }
        return list;
    }


    //如果需要移除一个
    public JSONArray update(JSONArray list, String type, String url) {
        // Same in-place removal as remove, but compares the named field of each row (here pic)
        // with url.
        for (int i = 0; i < list.size(); i++) {
            if (url.equals(list.getJSONObject(i).getString(type))) {
                list.remove(i);
            }
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is forwarded to EasyPermissions whatever the request code, including code 0
        // from message 2100, and EasyPermissions then calls the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, weak.get());
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logs.tag("获取成功的权限" + perms);

        // Shows the popup whenever a result grants some permission, even if others in the same
        // result were denied.
        popupVideoSelect = new PopupVideoSelect(weak.get(), handler, false);
        popupVideoSelect.show();


    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logs.tag("获取失败的权限" + perms);
        // Only reports the denial; no popup is shown and no further request is made.
        ToastUtils.toastShort("未给予全部权限,会导致程序使用异常!");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; this onPageStart pairs with the onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("page_zhaopianqiangye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zhaopianqiangye");
        MobclickAgent.onPause(this);
    }

    /**
     * Created with the activity and passed to every request, upload, adapter and popup; onDestroy
     * clears its queue.
     */
    Handler handler = new UIHndler(this);

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory; a message arriving after the activity is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PhotoCardActivity> activityRef;

        public UIHndler(PhotoCardActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhotoCardActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every message and callback still queued, so none of them reaches
        // handler(Message) after destruction.
        handler.removeCallbacksAndMessages(null);
    }

}
