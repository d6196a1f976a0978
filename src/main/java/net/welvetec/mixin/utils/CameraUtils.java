/*
 * Launches the camera, gallery, crop screen, photo picker, image preview and video pickers for an
 * Activity, and turns video results back into file paths. Camera and video-capture intents write
 * into app files exposed through a FileProvider with the authority package name plus
 * ".fileProvider". The only state in the singleton is videoFile: goTakeVideo sets it and
 * doTakeVideo reads it, so each capture should be read back before the next goTakeVideo replaces
 * it. The camera, gallery, crop and video-capture launches go through start, which ignores a null
 * activity.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dhc.gallery.GalleryHelper;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.widget.photo.ClipImageActivity;

/**
 * 拍照、相册、裁剪、选图、视频
 * 请求码：拍照 256，相册 257，裁剪 258，相册视频 8726，拍摄视频 8727
 */
public class CameraUtils {

    /**
     * These are request codes for onActivityResult; callers compare the returned requestCode with
     * them to tell which flow finished.
     */
    public static final int REQUEST_CAMERA = 256;
    public static final int REQUEST_GALLERY = 257;
    public static final int REQUEST_CLIP = 258;
    public static final int REQUEST_SELECT_VIDEO = 8726;
    public static final int REQUEST_TAKE_VIDEO = 8727;

    private static CameraUtils instance;

    // 正在拍摄的视频文件
    private File videoFile;

    private CameraUtils() {
    }

    public static CameraUtils getInstance() {
        if (instance == null) {
            synchronized (CameraUtils.class) {
                if (instance == null) {
                    instance = new CameraUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 拍照保存的文件
     */
    public File getPhotoFile() {
        // Each call makes a new timestamped name, so the caller must keep the File it passed to
        // goCamera to find the photo afterwards.
        return new File(PicUtils.getBaseDir(LXApplication.getInstance(), "photo"), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照，照片写入 file
     */
    public void goCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image to this content URI. The two flags let that
        // other app write and read it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选一张图片
     */
    public void goGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_GALLERY);
    }

    /**
     * 裁剪图片，结果的 getData() 为裁剪后的图片
     */
    public void goClipActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        start(activity, intent, REQUEST_CLIP);
    }

    /**
     * 选一张图片（可拍照）
     */
    public void selectPic(Activity activity, int requestCode) {
        selectPic(activity, requestCode, true, 1);
    }

    /**
     * 选多张图片，结果在 "SELECTED_PHOTOS"
     *
     * @param showCamera 是否可拍照
     * @param count      最多可选张数
     */
    public void selectPic(Activity activity, int requestCode, boolean showCamera, int count) {
        // A null activity or a count of zero or less launches nothing, so no result callback ever
        // arrives.
        if (activity == null || count <= 0) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(count)
                .setShowCamera(showCamera)
                .setShowGif(true)
                .start(activity, requestCode);
    }

    /**
     * 查看大图
     */
    public void showBigPic(String url, Context context) {
        // Starting the preview needs an Activity, so a plain application Context is ignored
        // without any message.
        if (StringUtil.isNull(url) || !(context instanceof Activity)) {
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(url);
        PhotoPreview.builder()
                .setPhotos(photos)
                .setCurrentItem(0)
                .setShowDeleteButton(false)
                .start((Activity) context);
    }

    /**
     * 从相册选一个视频
     */
    public void goSelectVideo(Activity activity) {
        // The result comes back with REQUEST_SELECT_VIDEO and is read by doSelectVideo.
        GalleryHelper.with(activity)
                .type(3)
                .requestCode(REQUEST_SELECT_VIDEO)
                .isSingleVedio()
                .execute();
    }

    /**
     * 拍摄视频
     */
    public void goTakeVideo(Activity activity) {
        // Keeping the target file in the field lets doTakeVideo find the recording later, even
        // when the result Intent is null.
        videoFile = new File(PicUtils.getBaseDir(activity, "video"), System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, videoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_TAKE_VIDEO);
    }

    /**
     * 相册视频的本地路径，没有时返回 ""
     */
    public String doSelectVideo(Intent data) {
        if (data == null) {
            return "";
        }
        // The picker's own "VIDEOS" extra wins. The data URI is resolved only when that extra is
        // missing or empty.
        String path = data.getStringExtra("VIDEOS");
        if (StringUtil.isNull(path) && data.getData() != null) {
            path = getPath(LXApplication.getInstance(), data.getData());
        }
        return path == null ? "" : path;
    }

    /**
     * 拍摄视频的本地路径，没有时返回 ""
     */
    public String doTakeVideo(Activity activity, Intent data) {
        // The EXTRA_OUTPUT file is preferred only if it exists and is non-empty; otherwise the
        // returned URI is tried. videoFile is not reset here, so a second call returns the same
        // path.
        if (videoFile != null && videoFile.exists() && videoFile.length() > 0) {
            return videoFile.getAbsolutePath();
        }
        if (data != null && data.getData() != null) {
            String path = getPath(activity, data.getData());
            return path == null ? "" : path;
        }
        return "";
    }

    private Uri getUri(Context context, File file) {
        // The authority must match the provider declared for this app. getUriForFile throws
        // otherwise, and in goCamera and goTakeVideo that happens before start's try block.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    private String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logs.tag("video path error: " + e);
        }
        return null;
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            // An exception from the launch, for example when no app handles the intent, becomes a
            // short toast instead of a crash.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.toastShort("无法打开");
        }
    }
}
