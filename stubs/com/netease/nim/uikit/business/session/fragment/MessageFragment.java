// Stand-in for the NetEase IM UIKit (not served): one session's message list and input bar. Its
// arguments name the session ("account", "type", and "customization"). It lists the messages the
// in-memory MsgService holds for the session, each through the view holder registered for its
// attachment type (NimUIKit.registerMsgItemViewHolder), and shows again whenever MsgService stores a
// message of the session. The input bar's send key and its "more" panel (reward, quick phrases,
// picture or video) go through the host's CallbackInputClick.
package com.netease.nim.uikit.business.session.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.extension.MyInfoCardAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements ModuleProxy {

    /** Set by the host once an order is tied to the chat. */
    public static boolean onFirstChat = false;

    private static final int REQUEST_PICK_IMAGE = 0x101;
    private static final int REQUEST_PICK_VIDEO = 0x102;

    /** The session shown; made from the arguments. */
    public Container container;

    private int containerId;
    private CallbackInputClick callbackInputClick;
    private SessionCustomization customization;
    private boolean resume;

    private RecyclerView messageListView;
    private MsgAdapter adapter;
    private EditText editText;
    private LinearLayout moreLayout;

    /** The host's handling of the input bar. */
    public interface CallbackInputClick {
        void OnGratuity();

        void OnFastSpeak();

        /** The send key, with the typed text; the host sends it and calls restoreText(). */
        void OnSendMessage(String content);

        void OnShowPop();

        void OnShowMoreInput(boolean isShow);

        /** The list has put its own background over the screen's. */
        void OnChangeBg();
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setCallbackInputClick(CallbackInputClick callbackInputClick) {
        this.callbackInputClick = callbackInputClick;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null) return;
        container = new Container(args.getString("account"), (SessionTypeEnum) args.getSerializable("type"), this);
        customization = (SessionCustomization) args.getSerializable("customization");
    }

    /**
     * The screen is built in code: a message list, an input bar with a text field, '+' and send,
     * and a hidden panel of three fixed buttons. The UIKit's fragment instead inflates a layout
     * and hands the list and the input bar to separate panel classes. Its input bar also offers
     * voice and emoji input, and its "more" panel shows a list of actions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Activity context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        messageListView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter();
        messageListView.setAdapter(adapter);
        root.addView(messageListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(Color.WHITE);
        editText = new EditText(context);
        editText.setHint("说点什么...");
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(button("+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreInput(moreLayout.getVisibility() != View.VISIBLE);
            }
        }));
        inputBar.addView(button("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        }));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        moreLayout = new LinearLayout(context);
        moreLayout.setBackgroundColor(Color.WHITE);
        moreLayout.setVisibility(View.GONE);
        moreLayout.addView(button("打赏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackInputClick != null) callbackInputClick.OnGratuity();
            }
        }));
        moreLayout.addView(button("快捷语", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackInputClick != null) callbackInputClick.OnFastSpeak();
            }
        }));
        moreLayout.addView(button("图片/视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackInputClick != null) {
                    callbackInputClick.OnShowPop();
                } else {
                    showPop(0);
                }
            }
        }));
        root.addView(moreLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (customization != null && customization.backgroundColor != 0) {
            messageListView.setBackgroundColor(customization.backgroundColor);
            if (callbackInputClick != null) callbackInputClick.OnChangeBg();
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        refresh();
    }

    /** While the chat is on screen its messages are read: the SDK counts none of them as unread. */
    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(container.account, container.sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, container.sessionType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        adapter = null;
    }

    private final Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMine(message)) refresh();
        }
    };

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (isMine(message)) {
                    refresh();
                    return;
                }
            }
        }
    };

    private boolean isMine(IMMessage message) {
        return container.account != null && container.account.equals(message.getSessionId())
                && message.getSessionType() == container.sessionType;
    }

    /** Shows the session's stored messages, the newest at the bottom while the screen is on. */
    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(messages());
        if (resume && adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private List<IMMessage> messages() {
        return NIMClient.getService(MsgService.class).queryMessageList(container.account, container.sessionType);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        final boolean[] sent = {false};
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                sent[0] = code == ResponseCode.RES_SUCCESS;
            }
        });
        return sent[0];
    }

    private void onSendClick() {
        String content = editText.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        if (callbackInputClick != null) {
            callbackInputClick.OnSendMessage(content);
        } else if (sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, content))) {
            restoreText();
        }
    }

    public void setInput(String content) {
        if (editText == null) return;
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    public void restoreText() {
        if (editText != null) editText.setText("");
    }

    public void setResume(boolean resume) {
        this.resume = resume;
        if (resume) refresh();
    }

    /** A notice shown on this device only, in the middle of the chat. */
    public void addLocalMsg(String content) {
        IMMessage message = MessageBuilder.createTipMessage(container.account, container.sessionType);
        message.setContent(content);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /** The chat partner's profile card, on this device only; the user object's keys name its fields. */
    public void addLocalInfoCard(JSONObject user) {
        if (user == null) return;
        MyInfoCardAttachment attachment = user.toJavaObject(MyInfoCardAttachment.class);
        IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, attachment);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /** Removes every profile card of the session. */
    public void deleteLocalInfoCard() {
        deleteInfoCards(0);
    }

    /** Removes the profile cards but the newest. */
    public void deleteLocalInfoCardMore() {
        deleteInfoCards(1);
    }

    private void deleteInfoCards(int keep) {
        List<IMMessage> cards = new ArrayList<>();
        for (IMMessage message : messages()) {
            if (message.getAttachment() instanceof MyInfoCardAttachment) {
                cards.add(message);
            }
        }
        for (int i = 0; i < cards.size() - keep; i++) {
            NIMClient.getService(MsgService.class).deleteChattingHistory(cards.get(i));
        }
        refresh();
    }

    /** Picks a picture (type 0) or a video (type 1) to send. */
    public void showPop(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type == 0 ? "image/*" : "video/*");
        try {
            startActivityForResult(intent, type == 0 ? REQUEST_PICK_IMAGE : REQUEST_PICK_VIDEO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || (requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_PICK_VIDEO)) {
            return;
        }
        String path = FileUtil.getRealFilePathFromUri(getActivity(), data.getData());
        if (path == null) {
            return;
        }
        File file = new File(path);
        sendMessage(requestCode == REQUEST_PICK_IMAGE
                ? MessageBuilder.createImageMessage(container.account, container.sessionType, file)
                : MessageBuilder.createVideoMessage(container.account, container.sessionType, file));
    }

    public void cancelMoreInput() {
        showMoreInput(false);
    }

    private void showMoreInput(boolean show) {
        if (moreLayout == null) return;
        moreLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (callbackInputClick != null) callbackInputClick.OnShowMoreInput(show);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    /** Each message's row is made by the view holder class NimUIKit gives for it. */
    private class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

        @Override
        protected Object getItemKey(IMMessage message) {
            return NimUIKit.getMsgItemViewHolder(message);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Class<?> holderClass = (Class<?>) getItemKeyOfViewType(viewType);
            try {
                MsgViewHolderBase holder = (MsgViewHolderBase) holderClass
                        .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
                return new Holder(holder.create(parent), holder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + holderClass.getName(), e);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((Holder) holder).msgHolder.bind(getData().get(position));
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgHolder;

        Holder(View itemView, MsgViewHolderBase msgHolder) {
            super(itemView);
            this.msgHolder = msgHolder;
        }
    }
}
