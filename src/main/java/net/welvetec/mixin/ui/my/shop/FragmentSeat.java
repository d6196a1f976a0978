/*
 * Shows the user's seats in a three-column grid, marks one as current, and offers buy or renew,
 * ShopFriendsActivity, and equip or unequip actions for it. getSeatList asks CHAT_SHOP_SEAT_LIST
 * for up to 1000 entries. The reply reaches handler(Message) through UIHndler, which refills
 * list_data, picks a default index on the first load and calls setCurSeat. setCurSeat copies the
 * chosen entry into object_seat_cur and sets the images, expiry text, button labels and buy_type
 * from its status and source. All click actions read object_seat_cur, and both a successful save
 * and an EventBus refresh event reload the list.
 */
package net.welvetec.mixin.ui.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSeatRv;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupShopPay;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentSeat extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.im_head)
    ImageView im_head;
    @BindView(R.id.im_seat)
    ImageView im_seat;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_btn_left)
    TextView tv_btn_left;
    @BindView(R.id.tv_btn_right)
    TextView tv_btn_right;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    private View view;
    private AdapterSeatRv adapter;
    /**
     * Either "buy" or "renew", set by setCurSeat from the current status and passed to
     * PopupShopPay. It stays empty until a seat has been selected.
     */
    private String buy_type="";
    private JSONArray list_data = new JSONArray();
    /**
     * Index into list_data of the selected seat. It is -1 until the first non-empty list load picks a
     * default, and later reloads keep it.
     */
    private int cur_index=-1;
    /**
     * Scratch copy of the current seat's "prices". It is cleared and refilled on every left-button
     * or right-button click.
     */
    private JSONArray list_price = new JSONArray();
    private PopupShopPay popupShopPay;
    /**
     * The entry at cur_index as of the last setCurSeat call, and null before the first one.
     */
    private JSONObject object_seat_cur;
    /**
     * Set after a successful save. The next setCurSeat that finds an image posts
     * refresh_seat_thumb once and clears the flag. If that seat has no image, the flag stays set
     * for a later selection.
     */
    private boolean is_refresh_seat_thumb=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seat, container, false);
        ButterKnife.bind(this, view);
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // on one fragment instance, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        getSeatList();
        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_zuoweikuangye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zuoweikuangye");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the handler keep bus events and queued network replies from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.tv_btn_left,R.id.tv_btn_right,R.id.btn_sure})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_left:
                // Cleared first so that prices from an earlier click do not pile up in list_price.
                list_price.clear();
                list_price.addAll(JsonUtils.getJsonArray(object_seat_cur,"prices"));
                Intent intent=new Intent(getContext(),ShopFriendsActivity.class);
                intent.putExtra("shop_type","seat");
                // The prices travel as a JSON string, together with the seat id and shop_type
                // "seat".
                intent.putExtra("price",list_price.toString());
                intent.putExtra("goods_id",JsonUtils.getJsonInteger(object_seat_cur,"id"));
                startActivity(intent);
                break;
            case R.id.tv_btn_right:
                list_price.clear();
                list_price.addAll(JsonUtils.getJsonArray(object_seat_cur,"prices"));
                popupShopPay=new PopupShopPay(getContext(),list_price,"seat",buy_type,JsonUtils.getJsonInteger(object_seat_cur,"id"));
                popupShopPay.show();
                break;
            case R.id.btn_sure:
                saveDress();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        switch (event.getType()) {
            // A reload keeps the current cur_index, because the default is picked only while it is
            // -1.
            case "event_bus_shop_refresh_seat":
                getSeatList();
                break;
        }
    }

    private void initRecyclerView(){
        adapter = new AdapterSeatRv(list_data, getContext());
        final XGridLayoutManager layoutManager = new XGridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position becomes the selection directly, and setCurSeat then reads
                // that entry from list_data.
                cur_index=position;
                setCurSeat();
            }
        }));
    }

    /**
     * 获取座位列表
     */
    private void getSeatList() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            // Asks for one page of up to 1000 entries, which the reply handler treats as the whole
            // list.
            object.put("size", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_SEAT_LIST, object, handler, 1, false, "");
    }

    /**
     * 保存装扮
     */
    private void saveDress(){
        // The action follows the label setCurSeat put on the button. A seat with status "ing"
        // shows 取消装扮 and sends "n". Any other status sends "y".
        String action = "取消装扮".equals(btn_sure.getText().toString().trim()) ? "n": "y";
        org.json.JSONObject obj=new org.json.JSONObject();
        try {
            obj.put("action",action);
            obj.put("id",JsonUtils.getJsonInteger(object_seat_cur,"id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_SEAT_SAVE, obj, handler, 2, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // A 2114 reply is read as an array under data.list. A 2115 reply only triggers a
            // reload.
            case 2114:
                JSONObject result1 = (JSONObject) msg.obj;
                if (result1.getInteger("status") == 0) {
                    // The list is cleared and refilled rather than reassigned, so list_data stays
                    // the same instance that initRecyclerView handed to the adapter.
                    list_data.clear();
                    JSONArray jsonArray=JsonUtils.getJsonArray(JsonUtils.getJsonObject(result1,"data"),"list");
                    list_data.addAll(jsonArray);
                    // A default is chosen only on the first non-empty load: the first "ing" seat, else the
                    // first "yes" seat, else 0. For example, statuses [no, yes, ing] give 2, [no,
                    // yes, yes] give 1, and [no, no] give 0.
                    if(cur_index==-1&&list_data.size()>0){
                        int index_2=-1;
                        for(int i=0;i<list_data.size();i++){
                            String status=list_data.getJSONObject(i).getString("status");
                            if("ing".equals(status)){
                                cur_index=i;
                                break;
                            }
                            if("yes".equals(status)){
                                if(index_2==-1){
                                    index_2=i;
                                }
                            }
                        }
                        if(cur_index==-1){
                            if(index_2==-1){
                                cur_index=0;
                            }else{
                                cur_index=index_2;
                            }
                        }
                    }
                    // Protects against a reload that returns fewer entries than the kept index, or
                    // none at all. In that case the views keep showing the previous selection.
                    if(cur_index>=0&&cur_index<list_data.size()){
                        setCurSeat();
                    }
                }else{
                    // A toast appears here only on failure, whereas a 2115 reply toasts in both
                    // cases.
                    ToastUtils.toastShort(result1.getString("message"));
                }
                break;
            case 2115:
                JSONObject result2 = (JSONObject) msg.obj;
                if (result2.getInteger("status") == 0) {
                    // The flag is set before the reload so that the setCurSeat following the fresh
                    // list posts the saved seat's image.
                    is_refresh_seat_thumb=true;
                    getSeatList();
                }
                ToastUtils.toastShort(result2.getString("message"));
                break;
        }
    }

    /**
     * Needs 0 <= cur_index < list_data.size(). The reload path checks this, while item taps pass
     * the adapter position as it is.
     */
    private void setCurSeat(){
        adapter.setSelection(cur_index);
        object_seat_cur = list_data.getJSONObject(cur_index);
        LXUtils.setImageCircle(getContext(), LxStorageUtils.getUserInfo(getContext(),"avatar"),im_head);
        // With no image, im_seat is made INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if(StringUtil.isNotNull(object_seat_cur.getString("image"))){
            im_seat.setVisibility(View.VISIBLE);
            LXUtils.setImage(getContext(),object_seat_cur.getString("image"),im_seat);
            if(is_refresh_seat_thumb){
                is_refresh_seat_thumb=false;
                EventBus.getDefault().post(new IEvent("refresh_seat_thumb",object_seat_cur.getString("image")));
            }
        }else{
            im_seat.setVisibility(View.INVISIBLE);
        }
        tv_desc.setText(object_seat_cur.getString("expiry"));
        String status=object_seat_cur.getString("status");
        // Status drives two independent labels. "ing" sets the cancel label on btn_sure, and "no"
        // sets the buy label and buy_type "buy". For example, "yes" gives 立即装扮 and "renew".
        if("ing".equals(status)){
            btn_sure.setText("取消装扮");
        }else{
            btn_sure.setText("立即装扮");
        }
        if("no".equals(status)){
            tv_btn_right.setText("立即购买");
            buy_type="buy";
        }else{
            tv_btn_right.setText("立即续费");
            buy_type="renew";
        }
        if("activity".equals(object_seat_cur.getString("source"))){
            //活动来源的座椅隐藏底部按钮
            ll_bottom.setVisibility(View.GONE);
        }else{
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Static, with a weak reference, so queued replies do not keep a destroyed fragment reachable.
     * Messages that arrive after it has been collected are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentSeat> seatRef;
        public UIHndler(FragmentSeat seat) {
            this.seatRef = new WeakReference<FragmentSeat>(seat);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentSeat seat = seatRef.get();
            if (seat != null) {
                seat.handler(msg);
            }
        }
    }

    /**
     * Created at construction, before onCreateView sends the first list request with it.
     */
    private Handler handler = new UIHndler(this);

}
