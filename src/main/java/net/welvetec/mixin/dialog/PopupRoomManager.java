/*
 * Shows a popup that lists room actions from a caller-supplied list and reports the user's choice
 * through OnPopDismissListener. The constructor stores its inputs and then calls initView.
 * initView reads popupView, so it works only after onCreatePopupView has run. Picking a row clears
 * isAnima, dismisses the popup and passes that row's code to the listener. The optional quit
 * button dismisses and calls onQuit, and cancel only dismisses. AdapterRoomManager shows each
 * ItemData's title in a recycled row.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.StringUtil;

import razerdp.basepopup.BasePopupWindow;

public class PopupRoomManager extends BasePopupWindow {

    public static boolean fillet = true;
    private View popupView;
    private TextView tv_quit;
    private TextView tv_cancel;
    private ListView listView;
    private AdapterRoomManager adapter;
    OnPopDismissListener listener;
    List<ItemData> items = new ArrayList<>();
    private String quit;
    /**
     * Cleared when a row is picked and never set back to true, so b() returns null for the rest of
     * this instance's life.
     */
    boolean isAnima = true;
    private Context context;

    public PopupRoomManager(Context context, List<ItemData> items, String quit,OnPopDismissListener listener) {
        super(context);
        this.context = context;
        // The list is kept by reference and shared with the adapter, so item clicks index the same
        // list the adapter displays.
        this.items = items;
        this.quit = quit;
        this.listener = listener;
        initView();
    }

    @Override
    protected Animation a() {
        return a(1.0f, 0.0f, 200);
    }

    @Override
    protected Animation b() {
        // Returns the 0.0 to 1.0 animation only until a row has been chosen, and null after that.
        if (isAnima){
            return a(0.0f, 1.0f, 200);
        }else {
            return null;
        }
    }

    @Override
    public View getClickToDismissView() {
        // These lookups read popupView, so they must not be called before onCreatePopupView.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with a null parent, so the layout-params attributes on the XML root are not
        // applied to any parent here.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_room_manager, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    private void initView() {
        // popupView must already be set by onCreatePopupView, or these lookups throw
        // NullPointerException.
        tv_quit = popupView.findViewById(R.id.tv_quit);
        tv_cancel = popupView.findViewById(R.id.tv_cancel);
        listView = popupView.findViewById(R.id.listView);

        adapter = new AdapterRoomManager(items, context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Set before dismiss() so that any call to b() during this dismissal already
                // returns null.
                isAnima = false;
                dismiss();
                if (listener!=null){
                    // position indexes items directly. This holds because the adapter shows the
                    // same list and no header rows are added.
                    listener.onSelect(items.get(position).code);
                }
            }
        });

        // When StringUtil.isNotNull rejects quit, the button is hidden, so onQuit can fire only
        // when a label was given.
        if (StringUtil.isNotNull(quit)) {
            tv_quit.setVisibility(View.VISIBLE);
            tv_quit.setText(quit);
            tv_quit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onQuit();
                    }
                }
            });
        } else {
            tv_quit.setVisibility(View.GONE);
        }

        // Cancel dismisses without notifying the listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void close() {

    }

    @Override
    public void open() {

    }

    /**
     * Shows each entry of the shared list as one row holding only its title. The code field is not
     * displayed.
     */
    public class AdapterRoomManager extends BaseAdapter {

        private Context context;
        private List<ItemData> lists;

        public AdapterRoomManager(List<ItemData> lists, Context context) {
            this.lists = lists;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows as empty. getItem and getView assume a non-null list but are only
            // asked for positions below getCount.
            if (lists != null) {
                return lists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when the ListView has none to recycle. The ViewHolder stored in
            // the tag lets reused rows skip the view lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_manager, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ItemData itemData = lists.get(i);
            viewHolder.tv_operation.setText(itemData.title);

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_operation)
            TextView tv_operation;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * title is the text shown in the row, and code is the value passed to onSelect.
     */
    public static class ItemData {
        public String title;
        public String code;

        public ItemData(String title, String code) {
            this.title = title;
            this.code = code;
        }
    }

    /**
     * onQuit runs after the quit button has dismissed the popup. onSelect runs after a row click
     * has dismissed it and receives that row's code.
     */
    public interface OnPopDismissListener {
        void onQuit();

        void onSelect(String code);
    }
}
