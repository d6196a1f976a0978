/*
 * Builds a filter popup with a sex choice and a game tag list, and reports the chosen sex to a
 * confirm listener. onCreatePopupView inflates the layout and looks up the views; the constructor
 * then fills the sex grid from JsonConstants.SEX and the tag list from a leading "全部" (all) entry
 * followed by the games from LxStorageUtils. Each game tag's checked state lives in
 * list_bean_game, paired by position with the titles in list_str, and every tap rewrites those
 * flags and redraws the tags. Tapping the male, female or all row sets input_sex, calls the
 * confirm listener with an empty game, updates the check marks and closes the popup.
 * clearSelection puts both sections back to their "all" state.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGridViewNormalCircleTwo;
import net.welvetec.mixin.bean.BeanMoreSelection;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.flowlayout.FilterAdapterLabel;
import net.welvetec.mixin.widget.flowlayout.FilterItemFlowLayout;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;

import razerdp.basepopup.BasePopupWindow;

public class PopupRelationFilter extends BasePopupWindow implements View.OnClickListener {

    /**
     * Kept so the tag adapter can inflate item views and read colours from resources.
     */
    private Context context;

    private OnConfirmListener mOnConfirmListener;

    private OnCancelListener mOnCancelListener;

    /**
     * Area whose height setDismissHeight sets; getClickToDismissView looks up the same id.
     */
    private View click_to_dismiss;
    //点击空白处弹回
    private View dismiss;
    //重置
    private TextView tv_clear;
    //游戏选择
    private FilterItemFlowLayout flowLayout;

    private View popupView;
    /**
     * The three sex rows and their check marks; setScreenChecked keeps exactly one mark visible.
     */
    private LinearLayout ll_male,ll_female,ll_all;
    private ImageView iv_male_checked,iv_female_checked,iv_all_checked;

    //男，女，全部
    private LXGridView gridView_sex;



    private TextView btn_ok;
    private ImageView im_close;

    /**
     * Selected sex key: "" means no sex filter, and only "male" or "female" move the check mark
     * off the all row.
     */
    private String input_sex = "";

    private String input_game = "";


    /**
     * Sex options parsed from JsonConstants.SEX; each entry needs "value_show" for its label and
     * "key_get" for the stored key.
     */
    private JSONArray list_sex = new JSONArray();
    private JSONArray list_games = new JSONArray();

    private FilterAdapterLabel adapter_fl;

    /**
     * Tag titles in display order, paired by index with list_bean_game.
     */
    private List<String> list_str = new ArrayList<>();

    private AdapterGridViewNormalCircleTwo adapter_sex;

    /**
     * Checked flag per game tag; the tag views hold no selection state of their own.
     */
    private List<BeanMoreSelection> list_bean_game = new ArrayList<>();

    /**
     * Uses gridView_sex and flowLayout, which are assigned only in onCreatePopupView, so that
     * method must already have run. If it runs inside super(context), Java runs field initializers
     * such as the list allocations and input_sex = "" only after super returns, so the view fields
     * must stay without initializers or they would be reset to null.
     */
    public PopupRelationFilter(Context context) {
        super(context);
        this.context = context;
        list_sex.addAll(JSONArray.parseArray(JsonConstants.SEX));

        // A synthetic first tag with an empty game key stands for "all"; the tag click handler and
        // clearSelection find it by the title "全部", so the title must match exactly.
        JSONObject object = new JSONObject();
        object.put("game","");
        object.put("title","全部");

        list_games.add(object);

        list_games.addAll(LxStorageUtils.getGameAppend(context));

        adapter_sex = new AdapterGridViewNormalCircleTwo(context, list_sex, "value_show");
        gridView_sex.setAdapter(adapter_sex);
        // Marks the tapped cell and stores its "key_get" value; unlike the sex rows, this neither
        // calls the confirm listener nor closes the popup.
        gridView_sex.setOnItemClickListener((adapterView, view, i, l) -> {
            adapter_sex.setSeclection(i);
            input_sex = list_sex.getJSONObject(i).getString("key_get");
        });


        initFluidView(flowLayout);
    }

    /**
     * Passes -1 (the value of ViewGroup.LayoutParams.MATCH_PARENT) as width together with the
     * given height. click_to_dismiss is set in onCreatePopupView, so that must run first.
     */
    public void setDismissHeight(int height){
        ParamsUtils.get().layoutParams(click_to_dismiss,-1,height);
    }


    /**
     * Titles go into list_str and beans into list_bean_game in the same order from list_games, so
     * index n in both lists is the same game; getView relies on that pairing.
     */
    private void initFluidView(FilterItemFlowLayout fluidLayout) {
        list_str.clear();
        for (int i = 0; i < list_games.size(); i++) {
            list_str.add(list_games.getJSONObject(i).getString("title"));
        }

        // list_str is cleared first but list_bean_game is only appended to, so this expects a
        // single call, as made from the constructor.
        list_bean_game.addAll(LXUtils.getBeanMoreSelectionList(list_games,"game","title"));

        adapter_fl = new FilterAdapterLabel(list_str) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                View view = LayoutInflater.from(PopupRelationFilter.this.context).inflate(R.layout.item_layout_fl_filter, fluidLayout, false);
                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                tv_label.setText(PopupRelationFilter.this.list_str.get(position));
                // The bean is captured per view, so the click handler below edits the same object
                // the label colour was drawn from.
                BeanMoreSelection selection = list_bean_game.get(position);
                // Checked tags get the theme colour on the red rounded shape; unchecked ones get
                // color2 on the bordered shape.
                if(selection.isCheck()){
                    tv_label.setTextColor(PopupRelationFilter.this.context.getResources().getColor(R.color.color_theme));
                    tv_label.setBackgroundResource(R.drawable.shape_red_btn_r25);
                }else{
                    tv_label.setTextColor(PopupRelationFilter.this.context.getResources().getColor(R.color.color2));
                    tv_label.setBackgroundResource(R.drawable.shape_border_color4_r25);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking "全部" is exclusive: every bean is unchecked, then only that one
                        // is checked, even if it was already on. Picking any other game unchecks
                        // "全部" and toggles that game, so several games can be on at once. Example:
                        // with "全部" on, tapping A gives {A}, tapping B gives {A, B}, and tapping A
                        // again gives {B}.
                        if(selection.getTitle().equals("全部")){
                            for (int i = 0; i < list_bean_game.size(); i++) {
                                BeanMoreSelection selection1 = list_bean_game.get(i);
                                selection1.setCheck(false);
                            }
                            selection.setCheck(true);
                        }else{

                            for (int i = 0; i < list_bean_game.size(); i++) {
                                BeanMoreSelection selection1 = list_bean_game.get(i);
                                if(selection1.getTitle().equals("全部")){
                                    if(selection1.isCheck()){
                                        selection1.setCheck(false);
                                    }
                                }
                            }

                            if(selection.isCheck()){
                                selection.setCheck(false);
                            }else{
                                selection.setCheck(true);
                            }
                        }
                        // Selection lives only in the beans, so the adapter must redraw for
                        // getView to repaint every tag from the new flags.
                        adapter_fl.notifyDataChanged();
                    }
                });
                return view;
            }
        };

        fluidLayout.setAdapter(adapter_fl);
        fluidLayout.setOnTagClickListener(new FilterItemFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        fluidLayout.setOnSelectListener(new FilterItemFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }



    @Override
    public View getClickToDismissView() {
        // Looks the view up again by id on each call instead of returning the cached
        // click_to_dismiss field; both come from the same id.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // popupView must be set before any lookup below, and also before getClickToDismissView and
        // initAnimaView, which read from it.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_relation, null);
        click_to_dismiss = popupView.findViewById(R.id.click_to_dismiss);
        dismiss = popupView.findViewById(R.id.dismiss);

        gridView_sex = (LXGridView) popupView.findViewById(R.id.gridView_sex);
        flowLayout = (FilterItemFlowLayout) popupView.findViewById(R.id.flowLayout);

        btn_ok = (TextView) popupView.findViewById(R.id.btn_ok);
        tv_clear = (TextView) popupView.findViewById(R.id.tv_clear);

        im_close = (ImageView) popupView.findViewById(R.id.im_close);

        btn_ok.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        im_close.setOnClickListener(this);



        ll_male = (LinearLayout) popupView.findViewById(R.id.ll_male);
        iv_male_checked = (ImageView) popupView.findViewById(R.id.iv_male_checked);

        ll_female = (LinearLayout) popupView.findViewById(R.id.ll_female);
        iv_female_checked = (ImageView) popupView.findViewById(R.id.iv_female_checked);

        ll_all = (LinearLayout) popupView.findViewById(R.id.ll_all);
        iv_all_checked = (ImageView) popupView.findViewById(R.id.iv_all_checked);


        // The blank area closes the popup without calling the confirm listener.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Order matters to callers: the listener gets the new sex first, then the check marks
        // change, then the popup closes. The game argument is always empty on this path.
        ll_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_sex = "male";
                btnSure();
                setScreenChecked();
                dismiss();
            }
        });


        // Same sequence as the male row, with "female" as the key.
        ll_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_sex = "female";
                btnSure();
                setScreenChecked();
                dismiss();
            }
        });


        // An empty key means no sex filter, and setScreenChecked shows the all mark for it.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_sex = "";
                btnSure();
                setScreenChecked();
                dismiss();
            }
        });


        return popupView;
    }


    /**
     * Shows exactly one of the three marks. Any value other than "male" or "female", including ""
     * or a different key taken from the sex grid, falls through to the all mark.
     */
    public void setScreenChecked(){
        if("male".equals(input_sex)){
            iv_male_checked.setVisibility(View.VISIBLE);
            iv_female_checked.setVisibility(View.INVISIBLE);
            iv_all_checked.setVisibility(View.INVISIBLE);
        }else if("female".equals(input_sex)){
            iv_male_checked.setVisibility(View.INVISIBLE);
            iv_female_checked.setVisibility(View.VISIBLE);
            iv_all_checked.setVisibility(View.INVISIBLE);
        }else{
            iv_male_checked.setVisibility(View.INVISIBLE);
            iv_female_checked.setVisibility(View.INVISIBLE);
            iv_all_checked.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Sends the current input_sex and an empty game string, whatever is checked among the game
     * tags, and does nothing when no listener is set.
     */
    private void btnSure(){
        if (mOnConfirmListener != null) {
            mOnConfirmListener.onConfirm(input_sex,"");
        }
    }




    @Override
    public View initAnimaView() {
        // Reads from popupView, so onCreatePopupView must have run before this is called.
        return popupView.findViewById(R.id.popup_anima);
    }


    @Override
    protected Animation a() {
        return null;
    }

    @Override
    protected Animation b() {
        return null;
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    public OnConfirmListener getmOnConfirmListener() {
        return mOnConfirmListener;
    }

    public void setmOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }


    public interface OnConfirmListener {
        /**
         * 筛选结果回调事件
         *  @param sex 类型
         * @param game 游戏Key
         */
        void onConfirm(String sex, String game);
    }
    public OnCancelListener getmOnCancelListener() {
        return mOnCancelListener;
    }

    public void setmOnCancelListener(OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }


    public interface OnCancelListener {
        /**
         * 取消回调事件
         *
         * @param sex 类型
         * @param game 游戏Key
         * @param title 游戏标题
         */
        void cancel(String sex, String game, String title);
    }

    //重置筛选状态，游戏只选中“全部”
    public void clearSelection(){
        // Highlights the first sex entry and clears input_sex without reading that entry's key, so
        // the two agree only if the first entry is the no-filter one.
        adapter_sex.setSeclection(0);
        input_sex = "";

        for (int i = 0; i < list_bean_game.size(); i++) {
            BeanMoreSelection beanMoreSelection = list_bean_game.get(i);
            // Matches on the title, so only the synthetic "全部" tag ends up checked, unless a
            // stored game has the same title.
            if("全部".equals(beanMoreSelection.getTitle())){
                beanMoreSelection.setCheck(true);
            }else{
                beanMoreSelection.setCheck(false);
            }
        }

        // Passing list_bean_game rebuilds list_str from the same beans, which keeps titles and
        // flags aligned before the redraw.
        refreshFl(list_bean_game);

        input_game = "";
    }

    /**
     * Refills list_str in place instead of replacing it, so the list handed to FilterAdapterLabel
     * and the one getView reads stay a single object. The list passed in must follow
     * list_bean_game's order, because getView pairs titles and beans by position. The null check
     * covers calls made before initFluidView has built the adapter.
     */
    public void refreshFl(List<BeanMoreSelection> list){
        list_str.clear();
        for (int i = 0; i < list.size(); i++) {
            list_str.add(list.get(i).getTitle());

        }
        if(adapter_fl!=null)
            adapter_fl.notifyDataChanged();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
