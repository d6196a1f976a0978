/*
 * Wires ChatRoomGameActivity's game-room views to its fields and click handler. The constructor
 * looks up each view by id in the source view and stores it on the activity. For twelve clickable
 * views it installs one of the numbered DebouncingOnClickListener subclasses, and every one of
 * them calls the activity's onClick(View). Clickable views are also kept in private fields so that
 * unbind() can detach their listeners. The base binding runs first in the constructor and last in
 * unbind(), so base views are bound before these and released after them. unbind() may run only
 * once per binding.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.MarqueeTextView;

public class ChatRoomGameActivity_ViewBinding extends ChatRoomBaseActivity_ViewBinding {
    /**
     * Activity being bound; unbind() sets it to null, and a null value here is how a second
     * unbind() call is detected.
     */
    private ChatRoomGameActivity target;

    /**
     * Clickable views are held here, apart from the activity's fields, so unbind() can clear their
     * listeners; tv_channel has no activity field, so viewChannel is its only reference.
     */
    private View viewHostQueueGame;
    private View viewHowGame;
    private View viewSummon;
    private View viewMoreCarSequence;
    private View viewDriveCurCar;
    private View viewJoinCurCar;
    private View viewQuitCurCar;
    private View viewDismissCurCar;
    private View viewShowCar;
    private View viewCreateCarTop;
    private View viewCreateCarBottom;
    private View viewChannel;

    @UiThread
    public ChatRoomGameActivity_ViewBinding(ChatRoomGameActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatRoomGameActivity_ViewBinding(final ChatRoomGameActivity target, View source) {
        // Lets the base binding claim its shared chat-room views before the game-specific ones
        // below are looked up in the same source.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming this description when the id is
        // absent from the layout, and castView throws if the view is not a TextView; either
        // failure aborts binding partway.
        view = Utils.findRequiredView(source, R.id.tv_host_queue_game, "field 'tv_host_queue_game' and method 'onClick'");
        target.tv_host_queue_game = Utils.castView(view, R.id.tv_host_queue_game, "field 'tv_host_queue_game'", TextView.class);
        viewHostQueueGame = view;
        // Each button gets its own listener instance, but all of them route to the same onClick,
        // which receives the clicked view and can tell the buttons apart by it.
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$1(this, target));
        view = Utils.findRequiredView(source, R.id.tv_how_game, "field 'tv_how_game' and method 'onClick'");
        target.tv_how_game = Utils.castView(view, R.id.tv_how_game, "field 'tv_how_game'", TextView.class);
        viewHowGame = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$2(this, target));
        view = Utils.findRequiredView(source, R.id.tv_summon, "field 'tv_summon' and method 'onClick'");
        target.tv_summon = Utils.castView(view, R.id.tv_summon, "field 'tv_summon'", TextView.class);
        viewSummon = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$3(this, target));
        // Display-only views use findRequiredViewAsType, which does the lookup and the type check
        // in one step and installs no listener.
        target.gridView_car_sequence = Utils.findRequiredViewAsType(source, R.id.gridView_car_sequence, "field 'gridView_car_sequence'", LXGridView.class);
        target.tv_car_num = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'tv_car_num'", TextView.class);
        // tv_car_title is typed as the app's MarqueeTextView, so the layout must use that class at
        // this id or the type check fails.
        target.tv_car_title = Utils.findRequiredViewAsType(source, R.id.tv_car_title, "field 'tv_car_title'", MarqueeTextView.class);
        view = Utils.findRequiredView(source, R.id.im_more_car_sequence, "field 'im_more_car_sequence' and method 'onClick'");
        target.im_more_car_sequence = Utils.castView(view, R.id.im_more_car_sequence, "field 'im_more_car_sequence'", ImageView.class);
        viewMoreCarSequence = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$4(this, target));
        view = Utils.findRequiredView(source, R.id.tv_drive_cur_car, "field 'tv_drive_cur_car' and method 'onClick'");
        target.tv_drive_cur_car = Utils.castView(view, R.id.tv_drive_cur_car, "field 'tv_drive_cur_car'", TextView.class);
        viewDriveCurCar = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$5(this, target));
        view = Utils.findRequiredView(source, R.id.tv_join_cur_car, "field 'tv_join_cur_car' and method 'onClick'");
        target.tv_join_cur_car = Utils.castView(view, R.id.tv_join_cur_car, "field 'tv_join_cur_car'", TextView.class);
        viewJoinCurCar = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$6(this, target));
        view = Utils.findRequiredView(source, R.id.tv_quit_cur_car, "field 'tv_quit_cur_car' and method 'onClick'");
        target.tv_quit_cur_car = Utils.castView(view, R.id.tv_quit_cur_car, "field 'tv_quit_cur_car'", TextView.class);
        viewQuitCurCar = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$7(this, target));
        view = Utils.findRequiredView(source, R.id.tv_dismiss_cur_car, "field 'tv_dismiss_cur_car' and method 'onClick'");
        target.tv_dismiss_cur_car = Utils.castView(view, R.id.tv_dismiss_cur_car, "field 'tv_dismiss_cur_car'", TextView.class);
        viewDismissCurCar = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$8(this, target));
        target.ll_car_list = Utils.findRequiredViewAsType(source, R.id.ll_car_list, "field 'll_car_list'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.im_show_car, "field 'im_show_car' and method 'onClick'");
        target.im_show_car = Utils.castView(view, R.id.im_show_car, "field 'im_show_car'", ImageView.class);
        viewShowCar = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$9(this, target));
        target.listView_car = Utils.findRequiredViewAsType(source, R.id.listView_car, "field 'listView_car'", ListView.class);
        target.recyclerView_car_tab = Utils.findRequiredViewAsType(source, R.id.recyclerView_car_tab, "field 'recyclerView_car_tab'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_create_car_top, "field 'll_create_car_top' and method 'onClick'");
        target.ll_create_car_top = Utils.castView(view, R.id.ll_create_car_top, "field 'll_create_car_top'", LinearLayout.class);
        viewCreateCarTop = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$10(this, target));
        view = Utils.findRequiredView(source, R.id.ll_create_car_bottom, "field 'll_create_car_bottom' and method 'onClick'");
        target.ll_create_car_bottom = Utils.castView(view, R.id.ll_create_car_bottom, "field 'll_create_car_bottom'", LinearLayout.class);
        viewCreateCarBottom = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$11(this, target));

        target.ll_sequence_placeholder = Utils.findRequiredViewAsType(source, R.id.ll_sequence_placeholder, "field 'll_sequence_placeholder'", LinearLayout.class);
        // tv_channel is bound for its click only: nothing is assigned on the activity, and the
        // description mentions only the method.
        view = Utils.findRequiredView(source, R.id.tv_channel, "method 'onClick'");
        viewChannel = view;
        view.setOnClickListener(new ChatRoomGameActivity_ViewBinding$12(this, target));
    }

    @Override
    public void unbind() {
        ChatRoomGameActivity target = this.target;
        // A second unbind() finds target already null and throws rather than touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding is marked released before any field is touched.
        this.target = null;

        // Dropping the activity's references lets the released views be garbage-collected with
        // their layout while the activity lives on.
        target.tv_host_queue_game = null;
        target.tv_how_game = null;
        target.tv_summon = null;
        target.gridView_car_sequence = null;
        target.tv_car_num = null;
        target.tv_car_title = null;
        target.im_more_car_sequence = null;
        target.tv_drive_cur_car = null;
        target.tv_join_cur_car = null;
        target.tv_quit_cur_car = null;
        target.tv_dismiss_cur_car = null;
        target.ll_car_list = null;
        target.im_show_car = null;
        target.listView_car = null;
        target.recyclerView_car_tab = null;
        target.ll_create_car_top = null;
        target.ll_create_car_bottom = null;
        target.ll_sequence_placeholder = null;

        // Listeners are removed before the references are dropped; otherwise each view would keep
        // its listener reachable, and through it this binding and the activity.
        viewHostQueueGame.setOnClickListener(null);
        viewHostQueueGame = null;
        viewHowGame.setOnClickListener(null);
        viewHowGame = null;
        viewSummon.setOnClickListener(null);
        viewSummon = null;
        viewMoreCarSequence.setOnClickListener(null);
        viewMoreCarSequence = null;
        viewDriveCurCar.setOnClickListener(null);
        viewDriveCurCar = null;
        viewJoinCurCar.setOnClickListener(null);
        viewJoinCurCar = null;
        viewQuitCurCar.setOnClickListener(null);
        viewQuitCurCar = null;
        viewDismissCurCar.setOnClickListener(null);
        viewDismissCurCar = null;
        viewShowCar.setOnClickListener(null);
        viewShowCar = null;
        viewCreateCarTop.setOnClickListener(null);
        viewCreateCarTop = null;
        viewCreateCarBottom.setOnClickListener(null);
        viewCreateCarBottom = null;
        viewChannel.setOnClickListener(null);
        viewChannel = null;

        // Base bindings are released last, mirroring the constructor, which bound them first.
        super.unbind();
    }
}
