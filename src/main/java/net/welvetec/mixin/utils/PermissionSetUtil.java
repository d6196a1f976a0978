/*
 * Checks and requests runtime permissions, and shows a dialog that can send the user to this app's
 * system settings page. applyPermissionUpdate reports onGranted at once when the storage write
 * permission is already held. Otherwise it asks through RxPermissions and, on refusal, falls back
 * to showMissingPermissionDialog, whose buttons report onUnGranted or onToGranted. Callers learn
 * the result only through OnInterfaceListener, and a null or finishing Activity yields no callback
 * at all.
 */
package net.welvetec.mixin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 权限申请与"缺少权限"提示
 */
public class PermissionSetUtil {

    public interface OnInterfaceListener {
        /** 已授权 */
        void onGranted();

        /** 用户去系统设置里授权 */
        void onToGranted();

        /** 用户拒绝 */
        void onUnGranted();
    }

    /**
     * 缺少权限提示：去设置（打开本应用的系统设置页）或取消
     */
    public static void showMissingPermissionDialog(final Activity activity, final OnInterfaceListener listener) {
        // No dialog is shown and no callback fires for a null or finishing Activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // setCancelable(false) blocks back and outside taps, so the user must press one of the two
        // buttons and one callback fires.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onUnGranted();
                        }
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onToGranted fires as soon as the settings page is opened, not after
                        // anything is granted, so callers have to check again when they resume.
                        startAppSettings(activity);
                        if (listener != null) {
                            listener.onToGranted();
                        }
                    }
                })
                .show();
    }

    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The catch covers devices with no activity for the settings intent; the listener still
        // gets onToGranted.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级下载需要的存储权限是否已有
     */
    public static boolean checkPermissionUpdate(Activity activity) {
        return isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 定位权限是否缺少（缺少返回 true）
     */
    public static boolean checkPermissionLocation(Activity activity) {
        // Returns true only when neither coarse nor fine location is granted; either one alone
        // counts as present.
        return !isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 申请升级下载需要的存储权限：已有或同意时 onGranted，拒绝时弹出缺少权限提示
     */
    public static void applyPermissionUpdate(final Activity activity, final OnInterfaceListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (checkPermissionUpdate(activity)) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // requestEach emits one result per requested permission, and here only the storage
        // permission is requested.
        new RxPermissions(activity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (listener != null) {
                            listener.onGranted();
                        }
                    } else {
                        showMissingPermissionDialog(activity, listener);
                    }
                });
    }

    private static boolean isGranted(Activity activity, String permission) {
        // A null Activity counts as not granted.
        return activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
