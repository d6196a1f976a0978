/*
 * Binds 21 views from a music screen layout into fields of FragmentMusic and sends clicks on nine
 * of them to the fragment's single onClick(View). The constructor looks up each id in source,
 * stores the view on the target, and for the clickable ones also keeps the raw View here so the
 * listener can be detached later. unbind reverses this once: it nulls every target field, then
 * removes and forgets each listener. Because every listener forwards to the same method, the
 * fragment must tell the nine views apart itself, for example by view id.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.welvetec.mixin.R;

public class FragmentMusic_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private FragmentMusic target;

  /**
   * Clickable views are kept here as well as on the target, because unbind nulls the target fields
   * first and still needs these references to remove the listeners afterwards.
   */
  private View tvUploadView;
  private View imClearSearchView;
  private View tvMusicClearView;
  private View imPlayModeView;
  private View imPlayLastView;
  private View imPlayStatusView;
  private View imPlayNextView;
  private View imPlayVoiceView;
  private View llVoiceView;

  @UiThread
  public FragmentMusic_ViewBinding(final FragmentMusic target, View source) {
    this.target = target;

    // Reused for each clickable view, so it only ever holds the view currently being wired.
    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    // Lookup and cast are split so the uncast View is available for the listener and the retained
    // field, while the target gets the typed TextView.
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tv_upload' and method 'onClick'");
    target.tv_upload = Utils.castView(view, R.id.tv_upload, "field 'tv_upload'", TextView.class);
    tvUploadView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being dispatched, so rapid taps on any of these views do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the final target, so the view keeps a reference to the
        // fragment until unbind clears the listener.
        target.onClick(clickedView);
      }
    });
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.im_clear_search, "field 'im_clear_search' and method 'onClick'");
    target.im_clear_search = Utils.castView(view, R.id.im_clear_search, "field 'im_clear_search'", ImageView.class);
    imClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without a click handler are bound in one step, because no raw View needs to be kept
    // for them.
    target.ll_music_num = Utils.findRequiredViewAsType(source, R.id.ll_music_num, "field 'll_music_num'", LinearLayout.class);
    target.tv_music_num = Utils.findRequiredViewAsType(source, R.id.tv_music_num, "field 'tv_music_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_music_clear, "field 'tv_music_clear' and method 'onClick'");
    target.tv_music_clear = Utils.castView(view, R.id.tv_music_clear, "field 'tv_music_clear'", TextView.class);
    tvMusicClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll_music_playing = Utils.findRequiredViewAsType(source, R.id.ll_music_playing, "field 'll_music_playing'", LinearLayout.class);
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_play_mode, "field 'im_play_mode' and method 'onClick'");
    target.im_play_mode = Utils.castView(view, R.id.im_play_mode, "field 'im_play_mode'", ImageView.class);
    imPlayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_play_last, "field 'im_play_last' and method 'onClick'");
    target.im_play_last = Utils.castView(view, R.id.im_play_last, "field 'im_play_last'", ImageView.class);
    imPlayLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_play_status, "field 'im_play_status' and method 'onClick'");
    target.im_play_status = Utils.castView(view, R.id.im_play_status, "field 'im_play_status'", ImageView.class);
    imPlayStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_play_next, "field 'im_play_next' and method 'onClick'");
    target.im_play_next = Utils.castView(view, R.id.im_play_next, "field 'im_play_next'", ImageView.class);
    imPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_play_voice, "field 'im_play_voice' and method 'onClick'");
    target.im_play_voice = Utils.castView(view, R.id.im_play_voice, "field 'im_play_voice'", ImageView.class);
    imPlayVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The ll_voice container has its own listener, separate from im_play_voice; both forward to
    // the same onClick, so the fragment receives whichever view was tapped.
    view = Utils.findRequiredView(source, R.id.ll_voice, "field 'll_voice' and method 'onClick'");
    target.ll_voice = Utils.castView(view, R.id.ll_voice, "field 'll_voice'", LinearLayout.class);
    llVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The seekbar and its label are bound as plain fields; no listener is attached to them here.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.tv_seekbar_num = Utils.findRequiredViewAsType(source, R.id.tv_seekbar_num, "field 'tv_seekbar_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMusic target = this.target;
    // A second call finds target already null and fails at once, rather than dereferencing the
    // fields it cleared earlier.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a call that fails partway still counts as unbound.
    this.target = null;

    // Nulling the fields lets the views be collected after the fragment's view is destroyed, even
    // though the fragment object stays alive.
    target.refreshLayout = null;
    target.ll_empty = null;
    target.tv_empty = null;
    target.tv_upload = null;
    target.load_failed = null;
    target.listView = null;
    target.ed_search = null;
    target.im_clear_search = null;
    target.ll_music_num = null;
    target.tv_music_num = null;
    target.tv_music_clear = null;
    target.ll_music_playing = null;
    target.tv_music_name = null;
    target.im_play_mode = null;
    target.im_play_last = null;
    target.im_play_status = null;
    target.im_play_next = null;
    target.im_play_voice = null;
    target.ll_voice = null;
    target.seekbar = null;
    target.tv_seekbar_num = null;

    // Each listener is removed before its reference is dropped, which breaks the link from the
    // view back to the fragment that the anonymous listener holds.
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
    imClearSearchView.setOnClickListener(null);
    imClearSearchView = null;
    tvMusicClearView.setOnClickListener(null);
    tvMusicClearView = null;
    imPlayModeView.setOnClickListener(null);
    imPlayModeView = null;
    imPlayLastView.setOnClickListener(null);
    imPlayLastView = null;
    imPlayStatusView.setOnClickListener(null);
    imPlayStatusView = null;
    imPlayNextView.setOnClickListener(null);
    imPlayNextView = null;
    imPlayVoiceView.setOnClickListener(null);
    imPlayVoiceView = null;
    llVoiceView.setOnClickListener(null);
    llVoiceView = null;
  }
}
