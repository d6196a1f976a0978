/*
 * Base support-library Fragment that wires a shared toolbar layout and offers helpers for starting
 * activities. After the activity is created, initButton looks up btn_left, toolbar_title and
 * action_bar in the fragment's own view, and hooks the left button to the overridable
 * initLeftButton and onLeftButtonClick pair. While isInitActionbar is false, setTitle,
 * setLeftImage and the add*Action methods run that lookup again before touching the views. Added
 * actions are stacked from right to left inside action_bar. setUserVisibleHint drives a lazy load
 * that calls the subclass's getData each time the fragment becomes visible, and onPause calls
 * ProgressDialogHelper.dismissDialog.
 */
package net.welvetec.mixin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.SequenceUtil;

public class BaseFragment extends Fragment {

    /**
     * Set from getContext in onCreateView and onActivityCreated, and from getActivity in
     * addImageAction; addTextAction reads it without resetting it, so one of those must have run
     * first.
     */
    public Context context;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private TextView tvTitle;
    private LinearLayout mFrontTransPage;
    /**
     * True only between setUserVisibleHint(true) and the lazyLoad call that follows it; lazyLoad
     * clears it again after getData.
     */
    private boolean isUIVisible;
    //toolbar右边按钮
    private RelativeLayout rlActionBar;
    /**
     * Actions added so far, in insertion order; the last entry is the anchor the next action is
     * placed LEFT_OF, and an empty list sends the next one to the right edge.
     */
    private List<View> actionbuttons=new ArrayList<View>();
    //toolbar是否被初始化
    private boolean isInitActionbar=false;
    /**
     * Label arrays offered to subclasses; nothing in this class reads them.
     */
    protected String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    protected String[] parties = {"Party A", "Party B", "Party C", "Party D", "Party E", "Party F", "Party G", "Party H",
            "Party I", "Party J", "Party K", "Party L", "Party M", "Party N", "Party O", "Party P", "Party Q",
            "Party R", "Party S", "Party T", "Party U", "Party V", "Party W", "Party X", "Party Y", "Party Z"};

    /**
     * Filled by initButton from getView(), not by onCreateView.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        initButton();
    }

    /**
     * Empty hooks: subclasses override the init methods to style the buttons and the click methods
     * to react to taps; initButton calls them.
     */
    protected void initRightButton(ImageButton btn){

    }

    protected void initLeftButton(ImageButton btn){

    }

    protected void onLeftButtonClick(ImageButton btn){

    }

    protected void onRightButtonClick(ImageButton btn){

    }


    /**
     * 新增右边toolbar图标action
     * @param resid
     * @param click
     */
    protected void addImageAction(int resid,View.OnClickListener click){
        if(!isInitActionbar){
            //初始化toolbar
            initButton();
        }
        // Refreshes context from the host activity before it is used to build the ImageButton and
        // read the transparent colour.
        this.context=getActivity();
        ImageButton img=new ImageButton(context);
        // Each action needs its own id, because the next action is positioned relative to it
        // through LEFT_OF.
        img.setId(SequenceUtil.getID());

        img.setImageResource(resid);
        img.setBackgroundColor(context.getResources().getColor(R.color.trans));
        RelativeLayout.LayoutParams rParams= ParamsUtils.get().getRelativeParamsWrap();

        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The first action aligns to the parent's right edge (-1 is RelativeLayout.TRUE), and
        // every later one sits LEFT_OF the previous; adding A then B leaves B directly left of A.
        if(actionbuttons.size()==0){
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        }else{
            rParams.addRule(RelativeLayout.LEFT_OF,actionbuttons.get(actionbuttons.size()-1).getId());
        }

        actionbuttons.add(img);
        // rlActionBar comes from the action_bar view, so the layout must contain that id for this
        // call to succeed.
        rlActionBar.addView(img,rParams);
        img.setOnClickListener(click);
    }

    /**
     * 新增右边toolbar文本action
     * @param txt
     * @param click
     */
    protected void addTextAction(String txt,View.OnClickListener click){
        if(!isInitActionbar){
            //初始化toolbar
            initButton();
        }
        // Uses the stored context as it is, unlike addImageAction, so onCreateView or
        // onActivityCreated must already have set it.
        Button btn=new Button(context);
        btn.setId(SequenceUtil.getID());
        btn.setText(txt);
        btn.setTextSize(14f);
        btn.setTextColor(context.getResources().getColor(android.R.color.white));
        btn.setBackgroundColor(context.getResources().getColor(R.color.trans));
        RelativeLayout.LayoutParams rParams= ParamsUtils.get().getRelativeParamsWrap();
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Same right-to-left stacking as addImageAction; both methods share actionbuttons, so
        // image and text actions are placed in call order.
        if(actionbuttons.size()==0){
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        }else{
            rParams.addRule(RelativeLayout.LEFT_OF,actionbuttons.get(actionbuttons.size()-1).getId());
        }
        actionbuttons.add(btn);
        rlActionBar.addView(btn,rParams);
        btn.setOnClickListener(click);
    }

    private void initButton(){
        // getView() returns the view from onCreateView; before that view exists rootView is null
        // and the findViewById calls below throw.
        rootView=getView();

        btnLeft=(ImageButton)rootView.findViewById(R.id.btn_left);
        // btn_left is optional: without it the hooks are skipped and no click listener is set.
        if(btnLeft != null){
            initLeftButton(btnLeft);
            // The forwarding listener casts the clicked view back to ImageButton so subclasses
            // receive the typed button.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftButtonClick((ImageButton)v);
                }
            });
        }
        if(btnRight != null){
            initRightButton(btnRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick((ImageButton)v);
                }
            });
        }

        tvTitle=(TextView) rootView.findViewById(R.id.toolbar_title);
        rlActionBar=(RelativeLayout)rootView.findViewById(R.id.action_bar);
        // The toolbar counts as initialised only when the left button exists; the title and
        // action-bar lookups do not affect the flag.
        if(btnLeft!=null){
            this.isInitActionbar=true;
        }
        // Hides the front overlay; this does nothing while mFrontTransPage is null.
        setFrontTransVisable(View.GONE);
    }

    /**
     * 获取数据用于子类的重载
     */
    protected void getData() {

    }

    protected void setTitle(String title) {
        if(!this.isInitActionbar){
            initButton();
        }
        // Requires a toolbar_title view in the layout, otherwise tvTitle is null here.
        tvTitle.setText(title);
    }

    protected void setLeftImage(int res_id){
        if(!this.isInitActionbar){
            initButton();
        }
        // Requires a btn_left view in the layout, otherwise btnLeft is null here.
        btnLeft.setImageResource(res_id);
    }

    protected void openActivity(Class toActivity) {
        startActivity(new Intent(getActivity(), toActivity));
    }

    protected void openActivityWithObject(Class toActivity, String whichObject) {
        Intent intent = new Intent(getActivity(), toActivity);
        // Uses the fixed extra key "object"; the started activity reads the string under that key.
        intent.putExtra("object", whichObject);
        startActivity(intent);
    }

    public void openActivityWithExtra(Class toActivity, String what, String withWhat) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        startActivity(intent);
    }

    protected void openActivityWithTwoExtras(Class toActivity, String what, String withWhat, String what1, String withWhat1) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        startActivity(intent);
    }

    protected void openActivityWithThreeExtras(Class toActivity, String what, String withWhat, String what1, String withWhat1, String what2, String withWhat2) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        intent.putExtra(what2, withWhat2);
        startActivity(intent);
    }

    /**
     * Same as openActivityWithThreeExtras, except the third value is stored as a boolean extra.
     */
    protected void openActivityWithFlag(Class toActivity, String what, String withWhat, String what1, String withWhat1, String what2, boolean withWhat2) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        intent.putExtra(what2, withWhat2);
        startActivity(intent);
    }

    protected void openActivityWithFourExtras(Class toActivity, String what, String withWhat, String what1, String withWhat1, String what2, String withWhat2, String what3, String withWhat3) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        intent.putExtra(what2, withWhat2);
        intent.putExtra(what3, withWhat3);
        startActivity(intent);
    }

    protected void openActivityForResult(Class toActivity, int position) {
        // position is passed as the request code, which comes back with the result to this
        // fragment's onActivityResult.
        startActivityForResult(new Intent(getActivity(), toActivity), position);
    }

    protected void openActivityForResultWithObject(Class toActivity, int position, String whichObject) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra("object", whichObject);
        startActivityForResult(intent, position);
    }

    protected void openActivityForResultWithExtra(Class toActivity, int position, String what, String withWhat) {
        Intent intent = new Intent(getActivity(), toActivity);
        intent.putExtra(what, withWhat);
        startActivityForResult(intent, position);
    }


    protected void openActivityWithTransition(Class toActivity, int animId) {
        startActivity(new Intent(getActivity(), toActivity));
        // Must follow startActivity: animId animates the incoming activity, and 0 means no
        // animation for the outgoing one.
        getActivity().overridePendingTransition(animId, 0);
    }

    public void openActivityWithExtraAnim(Class activity, String key, String extra, int cartAnimation) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(key, extra);
        startActivity(intent);
        getActivity().overridePendingTransition(cartAnimation, 0);
    }

    protected void openActivityWithSerializableAnim(Class activity, String key, Serializable info,
            int cartAnimation) {
        Intent intent = new Intent(getActivity(), activity);
        // Stored as a Serializable extra, so the object and everything it references must be
        // serializable.
        intent.putExtra(key, info);
        startActivity(intent);
        getActivity().overridePendingTransition(cartAnimation, 0);
    }

    public void openActivityWithTwoExtrasAnim(Class activity, String what, String withWhat, String what1, String withWhat1, int cartAnimation) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        startActivity(intent);
        getActivity().overridePendingTransition(cartAnimation, 0);
    }

    protected void openActivityWithThreeExtrasAnim(Class activity, String what, String withWhat,
            String what1, String withWhat1, String what2, String withWhat2, int cartAnimation) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        intent.putExtra(what2, withWhat2);
        startActivity(intent);
        getActivity().overridePendingTransition(cartAnimation, 0);
    }

    protected void openActivityWithFourExtrasAnim(Class activity, String what, String withWhat,
            String what1, String withWhat1, String what2, String withWhat2, String what3, String withWhat3,
            int cartAnimation) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(what, withWhat);
        intent.putExtra(what1, withWhat1);
        intent.putExtra(what2, withWhat2);
        intent.putExtra(what3, withWhat3);
        startActivity(intent);
        getActivity().overridePendingTransition(cartAnimation, 0);
    }

    public void setFrontTransVisable(int visable) {
        if (mFrontTransPage != null) {
            mFrontTransPage.setVisibility(visable);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so a dialog shown through ProgressDialogHelper does not outlive the
        // fragment being in the foreground.
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each change to visible triggers one load; becoming hidden only clears the flag.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /*执行数据加载操作*/
    private void lazyLoad() {
        // The flag is cleared after getData, so a later call without a new visible hint does not
        // load again.
        if (!isUIVisible) {
            return;
        }else{
            getData();
            isUIVisible = false;
        }
    }
}
