package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Agora RTM SDK (not served): a channel of an RtmClient. Members are the joined
 * channels of the same id in this process (see RtmClient); a message sent here goes to every other
 * member's listener, and joins and leaves are told to the other members.
 */
public class RtmChannel {
    final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private String member;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            if (client.userId == null) {
                RtmClient.fail(callback, 102);
                return;
            }
            if (member == null) {
                member = client.userId;
                List<RtmChannel> members = RtmClient.CHANNELS.get(id);
                if (members == null) RtmClient.CHANNELS.put(id, members = new ArrayList<>());
                others = new ArrayList<>(members);
                members.add(this);
            } else {
                others = new ArrayList<>();
            }
        }
        RtmClient.succeed(callback, null);
        tell(others, true);
    }

    public void leave(ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            List<RtmChannel> members = RtmClient.CHANNELS.get(id);
            if (member == null || members == null) {
                RtmClient.fail(callback, 1);
                return;
            }
            members.remove(this);
            if (members.isEmpty()) RtmClient.CHANNELS.remove(id);
            others = new ArrayList<>(members);
        }
        tell(others, false);
        synchronized (RtmClient.LOCK) {
            member = null;
        }
        RtmClient.succeed(callback, null);
    }

    /** Leaves the channel if still joined; the object is not used afterwards. */
    public void release() {
        if (member != null) leave(null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> list = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            if (member == null) {
                RtmClient.fail(callback, 1);
                return;
            }
            for (RtmChannel c : RtmClient.CHANNELS.get(id)) list.add(new RtmChannelMember(c.member));
        }
        RtmClient.succeed(callback, list);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        final List<RtmChannel> others;
        final RtmChannelMember from;
        synchronized (RtmClient.LOCK) {
            if (member == null) {
                RtmClient.fail(callback, client.userId == null ? 102 : 1);
                return;
            }
            others = new ArrayList<>(RtmClient.CHANNELS.get(id));
            others.remove(this);
            from = new RtmChannelMember(member);
        }
        final String text = message.getText();
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                for (RtmChannel c : others) {
                    if (c.listener != null) c.listener.onMessageReceived(RtmClient.message(text), from);
                }
            }
        });
        RtmClient.succeed(callback, null);
    }

    /**
     * Only joins and leaves reach the listeners. This stub never calls onMemberCountUpdated or
     * onAttributesUpdated, while the Agora RTM SDK reports member-count changes through
     * onMemberCountUpdated.
     */
    private void tell(final List<RtmChannel> others, final boolean joined) {
        final RtmChannelMember who = new RtmChannelMember(member);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                for (RtmChannel c : others) {
                    if (c.listener == null) continue;
                    if (joined) {
                        c.listener.onMemberJoined(who);
                    } else {
                        c.listener.onMemberLeft(who);
                    }
                }
            }
        });
    }
}
