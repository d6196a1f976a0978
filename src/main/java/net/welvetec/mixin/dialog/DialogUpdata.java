/*
 * Shows an app-update dialog built from the download_url, is_upgrade and description fields of a
 * JSON object, and runs the APK download through DownloadService. The constructor starts and binds
 * the service. The binder arrives later through connection, and update() does nothing until it
 * has. Download callbacks switch the dialog between its button state and its progress state and
 * install the APK on success. On failure they either show the service's error over a blurred
 * snapshot of the message or schedule a restart through the handler. dismiss unbinds the service
 * at most once and calls dismissDialog on MainActivity and LoginActivity.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.appupdate.bean.DownloadParamsBean;
import net.welvetec.mixin.appupdate.download.DownloadListener;
import net.welvetec.mixin.appupdate.download.DownloadService;
import net.welvetec.mixin.appupdate.utils.ApkUtil;
import net.welvetec.mixin.appupdate.utils.ImageUtil;
import net.welvetec.mixin.appupdate.utils.WeakHandler;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ParamsUtils;

public class DialogUpdata extends Dialog {

    /**
     * Handler message codes: START switches the dialog to its progress views, and RESTART asks the
     * binder to restart the download.
     */
    private static final int MSG_WHAT_START = 101;
    private static final int MSG_WHAT_RESTART = 102;
    Button btn_sure;
    TextView tv_msg;
    Context context;
    //用来展示文件的下载进度
    ProgressBar progressBar;
    TextView tvProgress;
    TextView tv_download_status;
    FrameLayout layout_content;
    private String apkUrl;
    private ImageView im_force;

    public DialogUpdata(Context context, JSONObject jsonObject) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_updata, null);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        im_force = (ImageView) view.findViewById(R.id.im_force);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tv_download_status = (TextView) findViewById(R.id.tv_download_status);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        tv_download_status.setVisibility(View.GONE);
        btn_sure.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);

        // An empty or missing URL makes update() do nothing.
        apkUrl = JsonUtils.getJsonString(jsonObject, "download_url");
        try {
            // An is_upgrade value of 1 marks a forced update: the close icon is hidden and the
            // dialog cannot be cancelled. Any other value, or an exception while reading it, makes
            // the update optional.
            if (JsonUtils.getJsonInteger(jsonObject, "is_upgrade") == 1) {
                im_force.setVisibility(View.GONE);
                setCancelable(false);
            } else {
                im_force.setVisibility(View.VISIBLE);
                setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            im_force.setVisibility(View.VISIBLE);
            setCancelable(true);
        }

        btn_sure.setOnClickListener(v -> {
            if (ClickUtils.isFastClick())
                return;
            update();
        });

        im_force.setOnClickListener(v -> dismiss());

        tv_msg.setText(JsonUtils.getJsonString(jsonObject, "description"));

        Intent intent0 = new Intent(context, DownloadService.class);
        // From API 26, startForegroundService is used; on older versions, plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent0);
        } else {
            context.startService(intent0);
        }

        // The result of bindService is kept so that dismiss unbinds only when binding succeeded.
        bound = context.bindService(intent0, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Null until onServiceConnected runs. update() and the restart message both check it before
     * use.
     */
    DownloadService.DownloadBinder downloadBinder;
    private boolean bound;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            downloadBinder = (DownloadService.DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Only the two message codes trigger an action, but every message is reported as handled.
     */
    WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_START) {
                btn_sure.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tv_download_status.setVisibility(View.GONE);

            } else if (msg.what == MSG_WHAT_RESTART) {
                if (downloadBinder != null)
                    downloadBinder.restart();
            }
            return true;
        }
    });

    private void update() {
        if (!TextUtils.isEmpty(apkUrl)) {
            DownloadParamsBean paramsBean = new DownloadParamsBean();
            paramsBean.setFileDownloadUrl(apkUrl);
            paramsBean.setFileContentLength(0);
            paramsBean.setBreakpoint(true);
            if (downloadBinder != null) {
                downloadBinder.init();
                downloadBinder.startDownload(context, paramsBean, new DownloadListener() {
                    @Override
                    public void onStart() {
                        // The switch to the progress views goes through the handler as
                        // MSG_WHAT_START rather than changing the views here.
                        handler.sendEmptyMessage(MSG_WHAT_START);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress only moves forward. With the bar at 40, a report of 35 is
                        // ignored and a report of 41 updates both the bar and the label.
                        if (progress > progressBar.getProgress()) {
                            progressBar.setProgress(progress);
                            tvProgress.setText(progress + "%");
                        }
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The views go back to their initial state and progress is reset to 0
                        // before installing. Then the dialog dismisses, which also unbinds the
                        // service.
                        btn_sure.setVisibility(View.VISIBLE);
                        tvProgress.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tvProgress.setText("0%");
                        progressBar.setProgress(0);
                        ApkUtil.installApp(context, path);
                        dismiss();
                    }

                    @Override
                    public void onFailed() {
                        // When check() returns true, the binder's error text is shown over a
                        // blurred screenshot of tv_msg sized to layout_content. Otherwise a
                        // restart is posted as MSG_WHAT_RESTART after 1000 ms.
                        if (downloadBinder.check()) {
                            btn_sure.setVisibility(View.VISIBLE);
                            tvProgress.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setText("0%");
                            progressBar.setProgress(0);
                            tv_download_status.setBackground(new BitmapDrawable(context.getResources(), ImageUtil.blur(context, ImageUtil.screenShotView(tv_msg),
                                    layout_content.getWidth(), layout_content.getHeight())));
                            tv_download_status.setText(downloadBinder.error());
                            tv_download_status.setVisibility(View.VISIBLE);

                        } else {
                            //一秒后重新下载
                            handler.sendEmptyMessageDelayed(MSG_WHAT_RESTART, 1000);
                        }
                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onPaused() {
                    }
                });
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // The bound flag stops a second unbindService call, which Android rejects with an
        // exception.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        MainActivity.dismissDialog();
        LoginActivity.dismissDialog();
    }

}
