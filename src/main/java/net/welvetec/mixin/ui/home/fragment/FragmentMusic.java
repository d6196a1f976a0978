/*
 * Shows a paged song list, either the shared library or the user's own uploads depending on the
 * "type" argument ("my" selects the uploads), with search, add, delete and, in "my" mode, a player
 * bar for mode, previous/next, pause and volume. Each server call goes through LxRequest with this
 * fragment's handler, and the replies come back as Messages to UIHndler. UIHndler holds the
 * fragment weakly and forwards them to handler(), which updates the list, the adapter and the
 * shared playback state in Constants. EventBus carries player state strings and refresh events
 * between screens. `lists` backs the adapter, while Constants.list_music mirrors the unfiltered
 * "my" list and Constants.music_position is an index into it.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMusicList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.MusicUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports row actions back through onAdd, onDelete and onPlay, which this fragment
 * implements.
 */
public class FragmentMusic extends BaseFragment implements AdapterMusicList.OnInterfaceListener {
    private View view;
    //声明控件
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_music_clear)
    TextView tv_music_clear;
    @BindView(R.id.ed_search)
    EditText ed_search;
    @BindView(R.id.im_clear_search)
    ImageView im_clear_search;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    @BindView(R.id.ll_music_num)
    LinearLayout ll_music_num;
    @BindView(R.id.tv_music_num)
    TextView tv_music_num;
    //声明控件
    @BindView(R.id.im_play_mode)
    ImageView im_play_mode;
    @BindView(R.id.im_play_last)
    ImageView im_play_last;
    @BindView(R.id.im_play_status)
    ImageView im_play_status;
    @BindView(R.id.im_play_next)
    ImageView im_play_next;
    @BindView(R.id.im_play_voice)
    ImageView im_play_voice;
    @BindView(R.id.ll_voice)
    LinearLayout ll_voice;
    @BindView(R.id.tv_seekbar_num)
    TextView tv_seekbar_num;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.ll_music_playing)
    LinearLayout ll_music_playing;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    //声明控件
    private AdapterMusicList adapter;
    /**
     * The same array instance is given to the adapter and refilled in place by setData, so the
     * adapter, the handler and remove() all work on one list.
     */
    private JSONArray lists = new JSONArray();
    /**
     * Trimmed search text. When it is empty the list is unfiltered, and setData uses that to
     * decide whether to mirror the rows into Constants.list_music.
     */
    String input_key_word = "";
    // 数据所需
    private String input_url = "";
    /**
     * Id of the song the delete dialog refers to. -1 means the confirmed delete sends no id, which
     * is the clear-all path in the 2115 case.
     */
    private int input_delete_id = -1;
    private int input_add_id = -1;
    //分页
    int page = 1;
    private DialogWarning dialogWarning_delete_one;
    private DialogWarning dialogWarning_delete_all;
    //音乐库 和我的音乐
    private String type = "";
    /**
     * The handler holds the fragment only through a WeakReference, so a pending reply does not
     * keep a destroyed fragment alive.
     */
    private Handler handler = new UIHndler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_music, container, false);
        ButterKnife.bind(this, view);
        // The arguments come from newInstance. If the fragment is built another way,
        // getArguments() is null and this line throws.
        type = getArguments().getString("type", "");
        initView();
        initListView();
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 so that setData clears the old rows before it
                // appends new ones.
                page = 1;
                getMusicList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps `page`, which setData has already advanced past the last page it
                // accepted.
                getMusicList();
            }
        });
        // onCreateView can run again when the view is recreated, but unregister happens only in
        // onDestroy, so this guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops replies that are still queued so that none of them touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public static FragmentMusic newInstance(String type) {
        FragmentMusic fragment = new FragmentMusic();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only in "my" mode are the delete dialogs created and the player bar set up; in library mode
     * both dialogs stay null.
     */
    private void initView() {
        if ("my".equals(type)) {
            ed_search.setHint("搜索上传歌曲");
            tv_music_clear.setVisibility(View.VISIBLE);
            dialogWarning_delete_one = new DialogWarning(getContext(), "", "是否删除此歌曲", handler);
            dialogWarning_delete_all = new DialogWarning(getContext(), "", "清空歌曲可能会影响正在播放的歌曲，是否确定清空", handler);
            // The play mode is kept in preferences under "music_play_mode". Any value other than
            // "order" or "random" shows the cycle icon.
            String music_mode_type = SharedPreferencesUtil.getPrefString(getContext(), "music_play_mode", "order");
            if ("order".equals(music_mode_type)) {
                im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_order);
            } else if ("random".equals(music_mode_type)) {
                im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_random);
            } else {
                im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_cycle);
            }
            if (Constants.is_music_status) {
                im_play_status.setImageResource(R.mipmap.ic_chat_music_playing);
            } else {
                im_play_status.setImageResource(R.mipmap.ic_chat_music_play_pause);
            }
            // A music_position of -1 means no song is selected, so the now-playing bar is hidden.
            if (Constants.music_position == -1) {
                ll_music_playing.setVisibility(View.GONE);
            } else {
                ll_music_playing.setVisibility(View.VISIBLE);
                tv_music_name.setText(MusicUtils.getMusicName());
            }
            // The saved volume is used if present; otherwise the default comes from
            // LXUtils.getDefVolume with 50 as its argument.
            int music_vol = SharedPreferencesUtil.getPrefInt(getContext(), "music_play_voice", LXUtils.getDefVolume(getContext(), 50));
            seekbar.setProgress(music_vol);
            tv_seekbar_num.setText(music_vol + "");
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // The volume is saved only when the drag ends, and MusicUtils.setMusicVoice is
                // called after the preference is written.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    tv_seekbar_num.setText(seekBar.getProgress() + "");
                    SharedPreferencesUtil.setPrefInt(getContext(), "music_play_voice", seekBar.getProgress());
                    MusicUtils.setMusicVoice(getContext());
                }
            });
        } else {
            ed_search.setHint("搜索音乐库歌曲");
            tv_music_clear.setVisibility(View.GONE);
        }
        // Search input is capped by EditTextFormatUtils.LengthFilter(12).
        ed_search.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(12)});
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action reloads from page 1. Returning true consumes
                // every editor action, including the ones that are not search.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    SoftKeyBoardListener.get().isSoftShowing(getActivity());
                    page = 1;
                    getMusicList();
                }
                return true;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 根据输入内容显示或隐藏清空按钮
                input_key_word = editable.toString().trim();
                // Visibility checks the untrimmed length, so typing only spaces shows the clear
                // button while input_key_word stays empty.
                if (editable.toString().length() > 0) {
                    im_clear_search.setVisibility(View.VISIBLE);
                } else {
                    im_clear_search.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListView() {
        if ("my".equals(type)) {
            adapter = new AdapterMusicList(getContext(), type, lists);
        } else {
            adapter = new AdapterMusicList(getContext(), type, lists);
        }
        listView.setAdapter(adapter);
        adapter.setInterfaceListener(this);
    }

    /**
     * The local `type` shadows the field, which is why the mode check uses this.type. A
     * "refresh_music" event, posted after a successful add, makes a "my" list reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent iEvent) {
        String type = iEvent.getType();
        if (type.equals("refresh_music")) {
            if ("my".equals(this.type)) {
                page = 1;
                getMusicList();
            }
        }
    }

    /**
     * Player state arrives as plain String events, and only the "my" screen reacts to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(String music) {
        if ("my".equals(type)) {
            if ("playNext".equals(music)) { // 播放下一首
                // The adapter is redrawn so that the row highlighting follows the new current
                // song.
                adapter.setData(lists);
                im_play_status.setImageResource(R.mipmap.ic_chat_music_playing);
                tv_music_name.setText(MusicUtils.getMusicName());
                if (Constants.cur_music != null) {
                    // Reports a play of the song that just became current.
                    addMusicPlayNum(JsonUtils.getJsonInteger(Constants.cur_music, "id"));
                }
            } else if ("stopMusic".equals(music)) { // 停止播放
                adapter.setData(lists);
                ll_music_playing.setVisibility(View.GONE);
            } else if ("pauseMusic".equals(music)) { // 暂停播放
                im_play_status.setImageResource(R.mipmap.ic_chat_music_play_pause);
            }
        }
    }

    @OnClick({R.id.tv_music_clear, R.id.im_clear_search, R.id.ll_voice, R.id.im_play_mode, R.id.im_play_last, R.id.im_play_status, R.id.im_play_next, R.id.im_play_voice, R.id.tv_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_music_clear:
                // 清空
                input_delete_id = -1;
                dialogWarning_delete_all.show();
                break;
            case R.id.im_clear_search:
                // 清空搜索
                ed_search.setText("");
                input_key_word = "";
                page = 1;
                getMusicList();
                break;
            case R.id.tv_upload:
                // 上传
                EventBus.getDefault().post(new IEvent("upload_music", input_url));
                break;
            case R.id.im_play_mode:
                //播放模式
                String music_mode_type = SharedPreferencesUtil.getPrefString(getContext(), "music_play_mode", "order");
                String music_mode = "";
                if ("order".equals(music_mode_type)) {
                    music_mode = "random";
                    im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_random);
                } else if ("random".equals(music_mode_type)) {
                    music_mode = "cycle";
                    im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_cycle);
                } else {
                    music_mode = "order";
                    im_play_mode.setImageResource(R.mipmap.ic_chat_music_play_mode_order);
                }
                SharedPreferencesUtil.setPrefString(getContext(), "music_play_mode", music_mode);
                break;
            case R.id.im_play_last:
                // 上一首
                if (ClickUtils.isInterval(1000)) {
                    return;
                }
                MusicUtils.playMusic(getContext(), "forceLast");
                break;
            case R.id.im_play_status:
                // 播放状态
                if (Constants.is_music_status) {
                    MusicUtils.pauseMusic();
                    im_play_status.setImageResource(R.mipmap.ic_chat_music_play_pause);
                } else {
                    MusicUtils.resumeMusic();
                    im_play_status.setImageResource(R.mipmap.ic_chat_music_playing);
                }
                adapter.setData(lists);
                break;
            case R.id.im_play_next:
                // 下一首
                if (ClickUtils.isInterval(1000)) {
                    return;
                }
                MusicUtils.playMusic(getContext(), "forceNext");
                break;
            case R.id.im_play_voice:
                // 声音大小
                ll_voice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_voice:
                // 声音大小
                ll_voice.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The keyword is always reread from the search box, so any value set earlier is replaced by
     * the box's text. Only "my" asks for 100 rows per page; the library request sends no size.
     */
    public void getMusicList() {
        input_key_word = ed_search.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", this.type);
            jsonObject.put("keyword", input_key_word);
            jsonObject.put("page", page);
            if (type.equals("my")) {
                jsonObject.put("size", 100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_MUSIC_LISTS, jsonObject, handler, 1, false, "");
    }

    public void deleteMusic() {
        JSONObject jsonObject = new JSONObject();
        try {
            // When input_delete_id is -1 no "id" is sent, which the 2115 case treats as a
            // clear-all.
            if (input_delete_id != -1) {
                jsonObject.put("id", input_delete_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_MUSIC_DELETE, jsonObject, handler, 2, true, "");
    }

    public void addMusicToMy() {
        JSONObject jsonObject = new JSONObject();
        try {
            // input_add_id is set by onAdd just before this call and reset after a successful
            // reply.
            jsonObject.put("id", input_add_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_MUSIC_ADD_TO_MY, jsonObject, handler, 3, true, "");
    }

    /**
     * Called from the "playNext" event with the id of Constants.cur_music.
     */
    public void addMusicPlayNum(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_MUSIC_PLAY_NUM, jsonObject, handler, 4, false, "");
    }

    @Override
    public void onAdd(int music_id) {
        // The id is stored so that the 2116 reply can find and mark the matching row.
        input_add_id = music_id;
        addMusicToMy();
    }

    @Override
    public void onDelete(int music_id) {
        // Only stores the id and asks for confirmation; the delete request is sent later from the
        // 2165 case.
        input_delete_id = music_id;
        dialogWarning_delete_one.show();
    }

    @Override
    public void onPlay(int position) {
        if (ClickUtils.isInterval(1000)) {
            return;
        }
        // The value from the adapter is looked up as an id in Constants.list_music, so
        // music_position becomes the index of the first row with that id, or -1 if there is none.
        Constants.music_position = getPosition(Constants.list_music, position);
        MusicUtils.playMusic(getContext(), "cur");
        ll_music_playing.setVisibility(View.VISIBLE);
    }

    /**
     * A static class cannot hold an implicit reference to the fragment, so the fragment is reached
     * only through the weak reference, and messages are ignored once it has been collected.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentMusic> fragmentReference;

        public UIHndler(FragmentMusic fragment) {
            fragmentReference = new WeakReference<FragmentMusic>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentMusic fragment = fragmentReference.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    /**
     * Dispatches on message.what. Each case reads message.obj as a fastjson object with a "status"
     * field, where 0 means success.
     */
    private void handler(Message message) {
        switch (message.what) {
            case 2114:
                // 1. 歌曲列表
                com.alibaba.fastjson.JSONObject result_list = (com.alibaba.fastjson.JSONObject) message.obj;
                if (result_list.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = result_list.getJSONObject("data");
                    // The upload URL is cached and also broadcast, so other screens receive it
                    // without making their own request.
                    input_url = data.getString("upload_url");
                    EventBus.getDefault().post(new IEvent("upload_url", input_url));
                    JSONArray jl = JsonUtils.getJsonArray(data, "list");
                    com.alibaba.fastjson.JSONObject p = JsonUtils.getJsonObject(data, "pagination");
                    int current = JsonUtils.getJsonInteger(p, "page");
                    int total = JsonUtils.getJsonInteger(p, "total");
                    if ("my".equals(type)) {
                        setData(lists, jl, current, total);
                        // After a reload, the current song is found again by id, because its index
                        // may have shifted. If it is no longer in the list, music_position becomes
                        // -1.
                        if (Constants.cur_music != null) {
                            int id = JsonUtils.getJsonInteger(Constants.cur_music, "id");
                            Constants.music_position = getPosition(Constants.list_music, id);
                        }
                    } else {
                        setData(lists, jl, current, total);
                    }
                } else {
                    ToastUtils.toastShort(result_list.getString("message"));
                }
                // The refresh and load-more spinners are stopped whatever the status was.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:
                // 1. 删除个人歌曲
                com.alibaba.fastjson.JSONObject result2 = (com.alibaba.fastjson.JSONObject) message.obj;
                if (result2.getInteger("status") == 0) {
                    // The id of the playing song is read before anything is removed, because the
                    // removal shifts the indices.
                    com.alibaba.fastjson.JSONObject currentMusic = JsonUtils.getJsonObject(Constants.list_music, Constants.music_position);
                    int music_id = JsonUtils.getJsonInteger(currentMusic, "id");
                    int delete_position = getPosition(Constants.list_music, input_delete_id);
                    remove(Constants.list_music, input_delete_id);
                    // Keeps music_position on the same song. For example, with the player at index
                    // 3, deleting index 1 gives 2. Deleting index 3 itself also gives 2, and
                    // forceNext below then advances the player. Deleting index 5 leaves it at 3.
                    if (input_delete_id != -1 && delete_position != -1 && delete_position <= Constants.music_position) {
                        Constants.music_position--;
                    }
                    remove(lists, input_delete_id);

                    // If the list is now empty, or everything was cleared (id -1), playback stops
                    // and the list is rebuilt from page 1.
                    if (Constants.list_music.size() == 0 || input_delete_id == -1) {
                        MusicUtils.stopMusic();
                        input_key_word = "";
                        page = 1;
                        getMusicList();
                    } else {
                        adapter.setData(lists);
                        // The count here is the local list size, whereas setData shows the
                        // server's total.
                        tv_music_num.setText("共" + lists.size() + "首");
                        if (input_delete_id != -1) {
                            // Deleting the current song skips to the next one. If the player was
                            // paused, it is paused again right after, so the paused state is kept.
                            if (music_id == input_delete_id) {
                                // 如果是播放中的，需要切歌
                                if (Constants.is_music_status) {
                                    // 如果是播放的状态，只是切歌
                                    MusicUtils.playMusic(getContext(), "forceNext");
                                } else {
                                    // 如果是暂停的状态，切歌后需要暂停
                                    MusicUtils.playMusic(getContext(), "forceNext");
                                    MusicUtils.pauseMusic();
                                }
                            }
                        }
                    }
                    // Reset so that a later clear-all or a stale reply cannot reuse this id.
                    input_delete_id = -1;
                } else {
                    ToastUtils.toastShort(result2.getString("message"));
                }
                break;
            case 2116:
                // 1. 添加个人歌曲
                com.alibaba.fastjson.JSONObject result3 = (com.alibaba.fastjson.JSONObject) message.obj;
                if (result3.getInteger("status") == 0) {
                    // Marks each row with the added id as "is_added" = "Y" and redraws the adapter
                    // so the row shows the new state.
                    for (int i = 0; i < lists.size(); i++) {
                        com.alibaba.fastjson.JSONObject obj = JsonUtils.getJsonObject(lists, i);
                        int id = JsonUtils.getJsonInteger(obj, "id");
                        if (input_add_id == id) {
                            obj.put("is_added", "Y");
                            lists.set(i, obj);
                            adapter.setData(lists);
                        }
                    }
                    // Tells the "my" list to reload; onEvent reacts to this event only in "my"
                    // mode.
                    EventBus.getDefault().post(new IEvent("refresh_music", ""));
                    input_add_id = -1;
                }
                break;
            case 2160:
                // Only stops the spinners, so the rows already shown stay as they are.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2165:
                // Both warning dialogs were built with this handler. input_delete_id then decides
                // whether one song or all songs are deleted.
                deleteMusic();
                break;
        }
    }

    /**
     * Merges one page of replies into dd. For example, with page=1 and a reply for page 1, dd is
     * cleared, the rows are appended and page becomes 2. A reply whose page differs from `page` is
     * not appended, but the views are still refreshed.
     */
    private void setData(JSONArray dd, JSONArray gg, int current, int total) {
        if (page == 1) {
            dd.clear();
            // Constants.list_music mirrors only the unfiltered "my" list, so search results never
            // replace the player's queue.
            if ("my".equals(type) && StringUtil.isNull(input_key_word)) {
                Constants.list_music.clear();
            }
        }
        if (current == page) {
            page++;
            dd.addAll(gg);
            if ("my".equals(type) && StringUtil.isNull(input_key_word)) {
                Constants.list_music.addAll(gg);
            }
        }
        adapter.setData(dd);
        // An empty list shows the empty view and hides the song count.
        if (dd.size() <= 0) {
            ll_empty.setVisibility(View.VISIBLE);
            ll_music_num.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            ll_music_num.setVisibility(View.VISIBLE);
            // The count uses the server's total, not the number of rows loaded so far.
            tv_music_num.setText("共" + total + "首");
        }
        // The empty text shows the keyword when there is one; otherwise it invites an upload and
        // shows the upload button.
        if (StringUtil.isNotNull(input_key_word)) {
            tv_empty.setText("未搜索到\"" + input_key_word + "\"歌曲");
            LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_music, load_failed);
            tv_upload.setVisibility(View.GONE);
        } else {
            tv_empty.setText("当前没有上传歌曲，快去上传个歌曲吧");
            LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_music, load_failed);
            tv_upload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan that returns the index of the first row whose "id" equals id, or -1 if no row
     * matches.
     */
    private int getPosition(JSONArray array, int id) {
        for (int i = 0; i < array.size(); i++) {
            com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(array, i);
            int m_id = JsonUtils.getJsonInteger(object, "id");
            if (id == m_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If several rows share the id, only the last matching row is removed. The method returns the
     * removed id, or -1 when nothing matched; an id of -1 removes nothing.
     */
    private int remove(JSONArray array, int id) {
        int res_position = -1;
        int res_id = -1;
        for (int i = 0; i < array.size(); i++) {
            com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(array, i);
            int mid = JsonUtils.getJsonInteger(object, "id");
            if (id != -1) {
                if (id == mid) {
                    res_position = i;
                    res_id = mid;
                }
            }
        }
        if (res_position != -1) {
            array.remove(res_position);
        }
        return res_id;
    }
}
