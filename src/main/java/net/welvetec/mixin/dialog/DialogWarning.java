/*
 * A full-window confirmation dialog that shows a message with confirm and cancel buttons and
 * reports the user's choice to a caller-supplied Handler as an empty message whose code depends on
 * sure_type. Each constructor stores its arguments and then calls initView, which inflates the
 * layout, fills in the texts and wires the click listeners, so every field initView reads must be
 * assigned before that call. An optional "don't ask again" toggle becomes visible only after
 * setIsCheckedNotAsk registers a callback, and each tap then flips isChecked and reports the new
 * value.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;

public class DialogWarning extends Dialog {

    private Context  context;
    private LinearLayout  layout;
    private TextView tv_dialog_sure; //确认按钮
    private TextView tv_dialog_cancle; //取消按钮
    private TextView tv_warming_message; //提示消息文字
    private Handler handler;

    /**
     * sure_type picks the message code each button sends; the literal "layout" also lets a tap on
     * the outer layout close the dialog.
     */
    String sure_type = "";
    private String cancel_type = "" ;
    private String message = "" ;
    private String sure = "" ;
    private String cancel = "" ;
    private LinearLayout ll_check;
    ImageView iv_not_ask;
    /**
     * Current state of the "don't ask again" toggle; it starts unchecked and is flipped only while
     * a callback is registered.
     */
    boolean isChecked = false;

    IsCheckedNotAsk isCheckedNotAsk;

    public DialogWarning(Context context, String sure_type, String message, Handler handler) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.sure_type = sure_type;
        this.message = message;
        this.handler = handler;
        initView();
    }

    public DialogWarning(Context context,String sure_type,String cancel_type, String message, Handler handler){
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.sure_type = sure_type;
        this.cancel_type = cancel_type;
        this.message = message;
        this.handler = handler;
        initView();
    }

    /**
     * sure and cancel replace the button labels only when StringUtil.isNotNull accepts them; the
     * other constructors leave both empty, so the layout's own labels stay.
     */
    public DialogWarning(Context context,String sure_type,String message,String sure, String cancel, Handler handler){
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.sure_type = sure_type;
        this.message = message;
        this.sure = sure;
        this.cancel = cancel;
        this.handler = handler;
        initView();
    }

    private void initView(){

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_warning, null);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(true);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        // Keeps the keyboard hidden when the dialog opens and resizes the window if the keyboard
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_warming_message = (TextView) view.findViewById(R.id.tv_warming_message);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
        iv_not_ask = (ImageView) view.findViewById(R.id.iv_not_ask);
        iv_not_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback, taps are ignored and the icon stays unchecked.
                // Both branches report the value the toggle is changing to and then flip
                // isChecked, and they differ only in the icon. For example, from unchecked a tap
                // shows ic_not_ask_true and reports true.
                if (isCheckedNotAsk != null) {
                    if (!isChecked){
                        iv_not_ask.setImageResource(R.mipmap.ic_not_ask_true);
                        isCheckedNotAsk.isChecked(!isChecked);
                        isChecked = !isChecked;
                    } else {
                        iv_not_ask.setImageResource(R.mipmap.ic_not_ask_false);
                        isCheckedNotAsk.isChecked(!isChecked);
                        isChecked = !isChecked;
                    }
                }
            }
        });
        if(StringUtil.isNotNull(sure)){
            tv_dialog_sure.setText(sure);
        }
        if(StringUtil.isNotNull(cancel)){
            tv_dialog_cancle.setText(cancel);
        }
        tv_warming_message.setText(message);

        // Cancel sends 2164 for sure_type "2", 2185 for "10" and 2163 for anything else, and it
        // closes the dialog whether or not a handler was given.
        tv_dialog_cancle.setOnClickListener(v -> {
            if(handler != null){

                if("2".equals(sure_type)) {
                    handler.sendEmptyMessage(2164);
                } else if ("10".equals(sure_type)) {
                    handler.sendEmptyMessage(2185);
                } else {
                    handler.sendEmptyMessage(2163);
                }
            }
            dismiss();
        });

        // Confirm maps each sure_type from "2" to "10" to its own code, with 2165 for any other
        // value, and closes the dialog afterwards. The exception is "6", which sends 2179 and
        // leaves the dialog open. With no handler the tap does nothing at all, not even close.
        tv_dialog_sure.setOnClickListener(v -> {
            if(handler != null){
                if("2".equals(sure_type)){
                    handler.sendEmptyMessage(2168);
                    dismiss();
                }else if("3".equals(sure_type)) {

                    handler.sendEmptyMessage(2169);
                    dismiss();
                }else if("4".equals(sure_type)) {

                    handler.sendEmptyMessage(2176);
                    dismiss();
                }else if("5".equals(sure_type)) {

                    handler.sendEmptyMessage(2178);
                    dismiss();
                } else if("6".equals(sure_type)) {

                    handler.sendEmptyMessage(2179);
                } else if("7".equals(sure_type)) {

                    handler.sendEmptyMessage(2181);
                    dismiss();
                } else if ("8".equals(sure_type)) {
                    handler.sendEmptyMessage(2182);
                    dismiss();
                } else if ("9".equals(sure_type)) {
                    handler.sendEmptyMessage(2183);
                    dismiss();
                } else if ("10".equals(sure_type)) {
                    handler.sendEmptyMessage(2184);
                    dismiss();
                } else {
                    handler.sendEmptyMessage(2165);
                    dismiss();
                }
            }
        });


        // A tap on the outer layout closes the dialog only when sure_type is the literal "layout".
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("layout".equals(sure_type)){
                    dismiss();
                }
            }
        });
    }

    /**
     * The check row is revealed at the moment the callback is stored, so only callers that listen
     * for the toggle see it. ll_check is assigned in initView, which every constructor has already
     * run.
     */
    public void setIsCheckedNotAsk(IsCheckedNotAsk isCheckedNotAsk) {
        ll_check.setVisibility(View.VISIBLE);
        this.isCheckedNotAsk = isCheckedNotAsk;
    }

    public interface IsCheckedNotAsk {
        void isChecked(boolean isChecked);
    }
}
