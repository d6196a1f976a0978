package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RxPermissions library (not served; the library hands back an RxJava
 * Observable, here a plain Request). requestEach(...).subscribe(action) asks the user for the
 * permissions not yet granted, through a headless fragment of the activity, and passes every
 * permission with its outcome to the action, the granted ones at once. An activity that is no
 * FragmentActivity can't be asked through a fragment: its permissions are passed on as they stand.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public interface Action<T> {
        void call(T t);
    }

    public Request requestEach(String... permissions) {
        return new Request(permissions);
    }

    public class Request {
        private final String[] mPermissions;

        Request(String[] permissions) {
            mPermissions = permissions;
        }

        public void subscribe(Action<Permission> action) {
            List<String> ask = new ArrayList<>();
            for (String name : mPermissions) {
                boolean granted = ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED;
                if (granted || !(mActivity instanceof FragmentActivity)) {
                    action.call(new Permission(name, granted));
                } else {
                    ask.add(name);
                }
            }
            if (ask.isEmpty()) {
                return;
            }
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            fragment.request(ask.toArray(new String[0]), action);
        }
    }

    /** Asks for permissions and hands the answers to the waiting action. */
    public static class RequestFragment extends Fragment {
        private final List<Action<Permission>> mActions = new ArrayList<>();

        void request(String[] permissions, Action<Permission> action) {
            mActions.add(action);
            requestPermissions(permissions, mActions.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode < 0 || requestCode >= mActions.size()) {
                return;
            }
            Action<Permission> action = mActions.set(requestCode, null);
            for (int i = 0; action != null && i < permissions.length; i++) {
                action.call(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
        }
    }
}
