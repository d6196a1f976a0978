/*
 * Implements the super-team service. Each public call either answers the caller's transaction
 * straight from SuperTeamStore or the local database, or builds a request and hands it to
 * RequestDispatcher. A dispatched request is answered by a numbered callback class that updates
 * local state and replies. Member queries first ask needSyncMembers whether the stored members are
 * stale, then go through fetchMemberList so that missing user profiles are fetched before the list
 * is replied. Every method that returns InvocationFuture returns null; results reach callers only
 * through the transaction.
 */
package com.netease.nimlib.superteam.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.TeamSyncInfo;
import com.netease.nimlib.biz.callback.CallbackMode;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.util.SqlUtil;
import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.message.MessageParamEncoder;
import com.netease.nimlib.message.MessageSender;
import com.netease.nimlib.message.ProtoMessage;
import com.netease.nimlib.message.SessionUtils;
import com.netease.nimlib.notify.NotifyBits;
import com.netease.nimlib.push.packet.property.TeamUpdateParams;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSync;
import com.netease.nimlib.superteam.request.AddMembersRequest;
import com.netease.nimlib.superteam.request.ApplyJoinRequest;
import com.netease.nimlib.superteam.request.ApplyReplyRequest;
import com.netease.nimlib.superteam.request.InviteReplyRequest;
import com.netease.nimlib.superteam.request.ManagerRequest;
import com.netease.nimlib.superteam.request.MuteAllRequest;
import com.netease.nimlib.superteam.request.MuteTeamMembersRequest;
import com.netease.nimlib.superteam.request.QueryMembersRequest;
import com.netease.nimlib.superteam.request.QuitTeamRequest;
import com.netease.nimlib.superteam.request.RemoveMembersRequest;
import com.netease.nimlib.superteam.request.RevokeMessageRequest;
import com.netease.nimlib.superteam.request.SearchTeamRequest;
import com.netease.nimlib.superteam.request.SendMessageRequest;
import com.netease.nimlib.superteam.request.SessionAckRequest;
import com.netease.nimlib.superteam.request.TransferTeamRequest;
import com.netease.nimlib.superteam.request.UpdateSelfRequest;
import com.netease.nimlib.superteam.request.UpdateTeamRequest;
import com.netease.nimlib.user.UserInfoCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTeamServiceImpl extends BaseService implements SuperTeamService {
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage imMessage, boolean resend) {
        // The message, resend flag and current transaction go to MessageSender with a fresh
        // SendMessageRequest; nothing is replied in this method.
        SendMessageRequest sendMessageRequest = new SendMessageRequest();
        MessageSender.send((ProtoMessage) imMessage, resend, getTransaction(), sendMessageRequest);
        return null;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts, String msg) {
        // Lists of up to 200 accounts are sent, and an empty list also passes; a null list or 201
        // or more accounts gets code 414 at once, with no request.
        if (accounts != null && accounts.size() <= 200) {
            if (msg == null) {
                // A null message is sent as an empty string.
                msg = "";
            }
            AddMembersRequest request = new AddMembersRequest();
            request.setTeamId(teamId);
            request.setAccounts(accounts);
            request.setTransaction(getTransaction());
            request.setMessage(msg);
            // The transaction is attached to the request and dispatched with send, with no
            // callback class, unlike quitTeam.
            RequestDispatcher.getInstance().send(request);
            return null;
        }
        getTransaction().setCode(414).reply();
        return null;
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        // One account is wrapped in a one-element list so it goes through the same request as
        // removeMembers.
        List<String> list = new ArrayList<>();
        list.add(account);
        removeMembers(teamId, list);
        return null;
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        // The account list goes into the request as given, with no size or null check here.
        RemoveMembersRequest request = new RemoveMembersRequest();
        request.setTeamId(teamId);
        request.setAccounts(accounts);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        QuitTeamRequest quitTeamRequest = new QuitTeamRequest();
        quitTeamRequest.setTeamId(teamId);
        ResponseBuilder transaction = getTransaction();
        // The team id goes to the callback too, because SuperTeamServiceImpl$1 removes that team
        // locally once the server agrees.
        SuperTeamServiceImpl$1 callback = new SuperTeamServiceImpl$1(this, quitTeamRequest, teamId, transaction);
        RequestDispatcher.getInstance().execute(callback);
        return null;
    }

    /**
     * Converts field values into TeamUpdateParams keyed by each TeamFieldEnum's getValue. String
     * fields go in as strings; the five listed enum types and Integer go in as ints through
     * getValue or intValue. A field type matching none of the branches is skipped, and a null or
     * empty map yields empty params. Example: a String-typed field f with value "abc" becomes
     * putString(f.getValue(), "abc").
     */
    private static TeamUpdateParams toUpdateParams(Map<TeamFieldEnum, Serializable> map) {
        TeamUpdateParams teamUpdateParams = new TeamUpdateParams();
        if (map != null && map.size() > 0) {
            for (Map.Entry next : map.entrySet()) {
                if (((TeamFieldEnum) next.getKey()).getFieldType() == String.class) {
                    teamUpdateParams.putString(((TeamFieldEnum) next.getKey()).getValue(), (String) next.getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == VerifyTypeEnum.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((VerifyTypeEnum) next.getValue()).getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == TeamInviteModeEnum.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((TeamInviteModeEnum) next.getValue()).getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == TeamBeInviteModeEnum.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((TeamBeInviteModeEnum) next.getValue()).getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == TeamUpdateModeEnum.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((TeamUpdateModeEnum) next.getValue()).getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == TeamExtensionUpdateModeEnum.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((TeamExtensionUpdateModeEnum) next.getValue()).getValue());
                } else if (((TeamFieldEnum) next.getKey()).getFieldType() == Integer.class) {
                    teamUpdateParams.putInt(((TeamFieldEnum) next.getKey()).getValue(), ((Integer) next.getValue()).intValue());
                }
            }
            return teamUpdateParams;
        }
        return teamUpdateParams;
    }

    /**
     * Throws IllegalArgumentException when a value is not an instance of its field's declared
     * type; a null value fails isInstance and is rejected too. The type test runs first for each
     * entry, so the undefined-field message appears only when that entry's value passes the type
     * test.
     */
    private static void checkFields(Map<TeamFieldEnum, Serializable> map) {
        for (Map.Entry next : map.entrySet()) {
            if (!((TeamFieldEnum) next.getKey()).getFieldType().isInstance(next.getValue())) {
                throw new IllegalArgumentException("type of TeamFieldEnum." + ((TeamFieldEnum) next.getKey()).name() + " wrong, should be " + ((TeamFieldEnum) next.getKey()).getFieldType().getName());
            } else if (next.getKey() == TeamFieldEnum.undefined) {
                throw new IllegalArgumentException("undefined team field");
            }
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum teamField, Serializable value) {
        // A single-field update becomes a one-entry map and passes through the same checks as
        // updateTeamFields.
        HashMap<TeamFieldEnum, Serializable> hashMap = new HashMap<>(1);
        hashMap.put(teamField, value);
        return updateTeamFields(teamId, hashMap);
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        // AllMute and Ext_Server_Only are refused before any type check, so the map is never
        // converted or sent.
        if (fields.containsKey(TeamFieldEnum.AllMute)) {
            throw new IllegalArgumentException("unsupported team field：AllMute");
        } else if (fields.containsKey(TeamFieldEnum.Ext_Server_Only)) {
            throw new IllegalArgumentException("unsupported team field：ext server");
        } else {
            checkFields(fields);
            TeamUpdateParams params = toUpdateParams(fields);
            // The team id is put under key 1 after the conversion, the same key the member updates
            // below use for it.
            params.putString(1, teamId);
            UpdateTeamRequest updateTeamRequest = new UpdateTeamRequest();
            updateTeamRequest.setParams(params);
            updateTeamRequest.setTransaction(getTransaction());
            RequestDispatcher.getInstance().send(updateTeamRequest);
            return null;
        }
    }

    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamList() {
        // Answered at once from the local store; no server request is made.
        getTransaction().setData(SuperTeamStore.queryAll()).reply();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListBlock() {
        return SuperTeamStore.queryAll();
    }

    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIds) {
        // Local lookup by id; the list holds whatever SuperTeamStore.queryByIds returns for those
        // ids.
        List<SuperTeam> teams = SuperTeamStore.queryByIds(teamIds);
        getTransaction().setData(teams).reply();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListByIdBlock(List<String> teamIds) {
        return SuperTeamStore.queryByIds(teamIds);
    }

    @Override
    public InvocationFuture<SuperTeam> queryTeam(String teamId) {
        // A local hit replies with code 200; a miss goes to searchTeam, which takes the
        // transaction itself and replies after the server search.
        ResponseBuilder responseBuilder = getTransaction();
        SuperTeamImpl team = SuperTeamStore.queryTeam(teamId);
        if (team == null) {
            searchTeam(teamId);
        } else {
            replyTeam(responseBuilder, 200, team);
        }
        return null;
    }

    @Override
    public SuperTeam queryTeamBlock(String teamId) {
        return SuperTeamStore.queryTeam(teamId);
    }

    /**
     * Shared by queryTeam and SuperTeamServiceImpl$7; the team is null when that search failed.
     */
    static void replyTeam(ResponseBuilder responseBuilder, int resultCode, SuperTeam team) {
        responseBuilder.setCode(resultCode).setResult(team).reply();
    }

    @Override
    public InvocationFuture<SuperTeam> searchTeam(String teamId) {
        ResponseBuilder transaction = getTransaction();
        SearchTeamRequest searchTeamRequest = new SearchTeamRequest();
        searchTeamRequest.setTeamId(teamId);
        // The team comes back through SuperTeamServiceImpl$7, which rereads it from the local
        // store on success.
        SuperTeamServiceImpl$7 callback = new SuperTeamServiceImpl$7(this, searchTeamRequest, CallbackMode.QUERY, teamId, transaction);
        RequestDispatcher.getInstance().execute(callback);
        return null;
    }

    // Members are fetched from the server when they were never synced or the stored team is newer than the last sync.
    private static boolean needSyncMembers(String teamId) {
        // A missing row or a null cursor counts as member timetag 0. Example: stored member_tt 500
        // with last sync 300 gives 300 < 500, so a sync is needed; a last sync of 0 always needs
        // one.
        String sql = "SELECT member_tt from super_team where id='" + SqlUtil.escape(teamId) + "'";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        long memberTimetag;
        if (cursor != null) {
            memberTimetag = cursor.moveToNext() ? cursor.getLong(0) : 0L;
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            memberTimetag = 0L;
        }
        long syncTimetag = TeamSyncInfo.getMemberTimetag(teamId);
        return syncTimetag == 0L || syncTimetag < memberTimetag;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberList(String teamId) {
        ResponseBuilder transaction = getTransaction();
        // When a sync is needed, the request carries the last member sync timetag and
        // SuperTeamServiceImpl$8 replies afterwards; otherwise the list is replied from the store.
        if (needSyncMembers(teamId)) {
            QueryMembersRequest queryMembersRequest = new QueryMembersRequest();
            queryMembersRequest.setTeamId(teamId);
            queryMembersRequest.setTimetag(TeamSyncInfo.getMemberTimetag(teamId));
            RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$8(this, queryMembersRequest, teamId, transaction));
        } else {
            fetchMemberList(teamId, transaction, false, 0, 0);
        }
        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(String teamId, int offset, int limit) {
        ResponseBuilder transaction = getTransaction();
        // Limit must be nonzero and at most 200; for example, 50 passes and 0 or 250 get code 414.
        // Negative limits and any offset pass this test.
        if (limit != 0 && limit <= 200) {
            if (needSyncMembers(teamId)) {
                QueryMembersRequest queryMembersRequest = new QueryMembersRequest();
                queryMembersRequest.setTeamId(teamId);
                queryMembersRequest.setTimetag(TeamSyncInfo.getMemberTimetag(teamId));
                // Offset and limit are kept by SuperTeamServiceImpl$9 so the page is cut only
                // after the sync.
                RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$9(this, queryMembersRequest, teamId, transaction, offset, limit));
            } else {
                fetchMemberList(teamId, transaction, true, offset, limit);
            }
            return null;
        }
        getTransaction().setCode(414).reply();
        return null;
    }

    @Override
    public InvocationFuture<SuperTeamMember> queryTeamMember(String teamid, String account) {
        ResponseBuilder transaction = getTransaction();
        // Same staleness test as queryMemberList; without a sync the member is answered directly,
        // and UserInfoCache is not consulted on either path.
        if (needSyncMembers(teamid)) {
            QueryMembersRequest queryMembersRequest = new QueryMembersRequest();
            queryMembersRequest.setTeamId(teamid);
            queryMembersRequest.setTimetag(TeamSyncInfo.getMemberTimetag(teamid));
            SuperTeamServiceImpl$10 callback = new SuperTeamServiceImpl$10(this, queryMembersRequest, teamid, account, transaction);
            RequestDispatcher.getInstance().execute(callback);
        } else {
            replyTeamMember(teamid, account, transaction);
        }
        return null;
    }

    @Override
    public SuperTeamMember queryTeamMemberBlock(String teamid, String account) {
        // Returns whatever SuperTeamStore.queryMember gives, without the needSyncMembers check.
        return SuperTeamStore.queryMember(teamid, account);
    }

    /**
     * Called directly by the query methods and by the sync callbacks $8 and $9. It collects the
     * stored accounts whose user info UserInfoCache says needs fetching. If any do, it fetches
     * only those, and SuperTeamServiceImpl$11 replies once the fetch returns; otherwise it replies
     * at once. Both paths end in replyMemberList with the same paging arguments.
     */
    final void fetchMemberList(String teamId, ResponseBuilder responseBuilder, boolean byPage, int offset, int limit) {
        List<String> accounts = SuperTeamStore.queryMemberAccounts(teamId);
        List<String> missingAccounts = new ArrayList<>();
        for (String account : accounts) {
            if (UserInfoCache.needFetch(account)) {
                missingAccounts.add(account);
            }
        }
        if (!missingAccounts.isEmpty()) {
            UserInfoCache.fetch(missingAccounts, new SuperTeamServiceImpl$11(this, teamId, responseBuilder, byPage, offset, limit));
            return;
        }
        replyMemberList(teamId, responseBuilder, byPage, offset, limit);
    }

    @Override
    public List<SuperTeamMember> queryMutedTeamMembers(String teamId) {
        return SuperTeamStore.queryMutedMembers(teamId);
    }

    /**
     * Sets the stored member as data, or code 404 when the account has no row; the reply is sent
     * in both cases.
     */
    static void replyTeamMember(String teamId, String account, ResponseBuilder responseBuilder) {
        SuperTeamMemberImpl member = SuperTeamStore.queryMember(teamId, account);
        if (member != null) {
            responseBuilder.setData(member);
        } else {
            responseBuilder.setCode(404);
        }
        responseBuilder.reply();
    }

    static void replyMemberList(String teamId, ResponseBuilder responseBuilder, boolean byPage, int offset, int limit) {
        // byPage selects queryMembersByPage with offset and limit; otherwise the full member list
        // is the data. No code is set here.
        responseBuilder.setData(byPage ? SuperTeamStore.queryMembersByPage(teamId, offset, limit) : SuperTeamStore.queryMembers(teamId)).reply();
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        TeamUpdateParams teamUpdateParams = new TeamUpdateParams();
        // Key 1 holds the team id and key 5 the nick; updateSelf true makes
        // SuperTeamServiceImpl$12 add the signed-in account under key 3 before the local write.
        teamUpdateParams.putString(1, teamId);
        teamUpdateParams.putString(5, nick);
        return updateMemberInfo(teamUpdateParams, true);
    }

    /**
     * Shared by every member-info update. The transaction is attached to the request, where
     * SuperTeamServiceImpl$12 reads it back. The same params object goes to that callback, which
     * may add key 3 after the send.
     */
    private InvocationFuture<Void> updateMemberInfo(TeamUpdateParams teamUpdateParams, boolean updateSelf) {
        UpdateSelfRequest updateSelfRequest = new UpdateSelfRequest(updateSelf);
        updateSelfRequest.setParams(teamUpdateParams);
        updateSelfRequest.setTransaction(getTransaction());
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$12(this, updateSelfRequest, updateSelf, teamUpdateParams));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(String teamid, String extension) {
        TeamUpdateParams teamUpdateParams = new TeamUpdateParams();
        teamUpdateParams.putString(1, teamid);
        // Same path as the nick update, with the extension under key 12.
        teamUpdateParams.putString(12, extension);
        return updateMemberInfo(teamUpdateParams, true);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum mode) {
        // notify config bits: muted flag and manager-only flag
        long bits = SuperTeamStore.queryNotifyBits(teamId);
        // Each mode sets both flags: All clears both, Manager sets only manager-only, and Mute
        // sets only muted. Any other mode, including null, sends the stored bits unchanged.
        if (mode == TeamMessageNotifyTypeEnum.All) {
            bits = NotifyBits.setManagerOnly(NotifyBits.setMuted(bits, false), false);
        } else if (mode == TeamMessageNotifyTypeEnum.Manager) {
            bits = NotifyBits.setManagerOnly(NotifyBits.setMuted(bits, false), true);
        } else if (mode == TeamMessageNotifyTypeEnum.Mute) {
            bits = NotifyBits.setManagerOnly(NotifyBits.setMuted(bits, true), false);
        }
        TeamUpdateParams teamUpdateParams = new TeamUpdateParams();
        teamUpdateParams.putString(1, teamId);
        // The bits are sent under key 7 as a long.
        teamUpdateParams.putLong(7, bits);
        return updateMemberInfo(teamUpdateParams, true);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        // The two shorter overloads default syncSelf to true; this one also passes a null notice
        // and a null map.
        doRevokeMessage(message, null, null, true);
        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message, String notice, Map<String, Object> keepMap) {
        doRevokeMessage(message, notice, keepMap, true);
        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message, String notice, Map<String, Object> keepMap, boolean syncSelf) {
        doRevokeMessage(message, notice, keepMap, syncSelf);
        return null;
    }

    /**
     * Revokes only when the message exists, has a nonzero server id and its session id differs
     * from the signed-in account; otherwise it logs a warning and replies 414. Revoking another
     * user's message needs the caller to be Manager or Owner, and then the caller's account is
     * passed to the request. Revoking one's own message passes null in that place.
     */
    private static void doRevokeMessage(IMMessage iMMessage, String notice, Map<String, Object> map, boolean syncSelf) {
        String account = NimContext.getAccount();
        ResponseBuilder transaction = getTransaction();
        ProtoMessage protoMessage = (ProtoMessage) iMMessage;
        if (protoMessage != null && protoMessage.getServerId() != 0L && !iMMessage.getSessionId().equals(account)) {
            // The map is encoded to JSON once and used by either request form.
            String params = MessageParamEncoder.toJson(map);
            RevokeMessageRequest revokeMessageRequest;
            if (!TextUtils.equals(iMMessage.getFromAccount(), account)) {
                // Example: a message from b and a caller a who is Manager builds the request with
                // a; if a is Normal, the result is a warning and 414.
                if (!isManagerOrOwner(iMMessage)) {
                    NimLog.warn("SuperTeamService", "from account = " + protoMessage.getFromAccount() + " , self account = " + account + ", session type = " + iMMessage.getSessionType());
                    transaction.setCode(414).reply();
                    return;
                }
                revokeMessageRequest = new RevokeMessageRequest(protoMessage, account, notice, params, syncSelf);
            } else {
                revokeMessageRequest = new RevokeMessageRequest(protoMessage, null, notice, params, syncSelf);
            }
            revokeMessageRequest.setTransaction(transaction);
            RequestDispatcher.getInstance().send(revokeMessageRequest);
            return;
        }
        NimLog.warn("SuperTeamService", protoMessage == null ? " msg == null"
                : "serverId = " + protoMessage.getServerId() + " , sessionId = " + iMMessage.getSessionId() + " , self account = " + account);
        transaction.setCode(414).reply();
    }

    private static boolean isManagerOrOwner(IMMessage iMMessage) {
        // Only SUPER_TEAM sessions are checked, and the session id is used as the team id for the
        // member-type lookup; any other session type returns false.
        if (iMMessage.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            TeamMemberType type = SuperTeamStore.queryMemberType(iMMessage.getSessionId(), NimContext.getAccount());
            return type == TeamMemberType.Manager || type == TeamMemberType.Owner;
        }
        return false;
    }

    @Override
    public InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(String keyword) {
        // Keyword search runs on the local store only.
        getTransaction().setData(SuperTeamStore.searchByKeyword(keyword)).reply();
        return null;
    }

    @Override
    public InvocationFuture<SuperTeam> applyJoinTeam(String teamId, String postscript) {
        ResponseBuilder transaction = getTransaction();
        // A null postscript is sent as an empty string; SuperTeamServiceImpl$13 saves the returned
        // team.
        if (postscript == null) {
            postscript = "";
        }
        ApplyJoinRequest applyJoinRequest = new ApplyJoinRequest(teamId, postscript);
        SuperTeamServiceImpl$13 callback = new SuperTeamServiceImpl$13(this, applyJoinRequest, transaction);
        RequestDispatcher.getInstance().execute(callback);
        return null;
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        // Passing sends a null reason, while rejectApply and declineInvite turn a null reason into
        // an empty string.
        return sendReply(new ApplyReplyRequest(teamId, account, null, true));
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        if (reason == null) {
            reason = "";
        }
        return sendReply(new ApplyReplyRequest(teamId, account, reason, false));
    }

    /**
     * Shared by the four apply and invite answers; the transaction rides on the request so
     * SuperTeamServiceImpl$14 can reply on it.
     */
    private InvocationFuture<Void> sendReply(SdkRequest sdkRequest) {
        sdkRequest.setTransaction(getTransaction());
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$14(this, sdkRequest));
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String account) {
        return sendReply(new InviteReplyRequest(teamId, account, null, true));
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String account, String reason) {
        if (reason == null) {
            reason = "";
        }
        return sendReply(new InviteReplyRequest(teamId, account, reason, false));
    }

    @Override
    public InvocationFuture<Void> sendAckSession(String teamId, long timetag) {
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.SUPER_TEAM;
        // Read acks turned off in options give code 1000 with no request.
        if (!NimContext.getOptions().sessionReadAck) {
            getTransaction().setCode(1000).reply();
        } else if (timetag <= 0 || !SessionUtils.shouldSendAck(teamId, sessionTypeEnum, timetag) || !SuperTeamSync.supportSessionAck()) {
            getTransaction().setCode(200).reply();
        } else {
            SessionAckRequest sessionAckRequest = new SessionAckRequest(teamId, timetag);
            ResponseBuilder transaction = getTransaction();
            // SuperTeamServiceImpl$2 replies with the server code; the log line is written right
            // after dispatch, before any answer.
            RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$2(this, sessionAckRequest, transaction));
            NimLog.logTeam("send session ack to other clients, teamId=" + teamId + ", timestamp=" + timetag);
        }
        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> addManagers(String teamId, List<String> accounts) {
        ResponseBuilder transaction = getTransaction();
        // A null or empty list replies 200 with no result and no request.
        if (accounts == null || accounts.isEmpty()) {
            transaction.setCode(200).reply();
            return null;
        }
        ManagerRequest managerRequest = new ManagerRequest(teamId, accounts, true);
        // The accounts and team id go to the callback so it can mark the same members Manager
        // locally after success.
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$3(this, managerRequest, transaction, accounts, teamId));
        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> removeManagers(String teamId, List<String> accounts) {
        ResponseBuilder transaction = getTransaction();
        // Same empty-list shortcut as addManagers: code 200, nothing sent.
        if (accounts == null || accounts.isEmpty()) {
            transaction.setCode(200).reply();
            return null;
        }
        ManagerRequest managerRequest = new ManagerRequest(teamId, accounts, false);
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$4(this, managerRequest, transaction, accounts, teamId));
        return null;
    }

    @Override
    public InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute) {
        // mute true sends MuteNormal's value, and false sends Cancel's.
        MuteAllRequest muteAllRequest = new MuteAllRequest(teamId, (mute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel).getValue());
        ResponseBuilder transaction = getTransaction();
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$5(this, muteAllRequest, transaction));
        return null;
    }

    @Override
    public InvocationFuture<Void> muteTeamMembers(String teamId, ArrayList<String> memberAccounts, boolean mute) {
        ResponseBuilder transaction = getTransaction();
        // An empty or null list replies 200 without a request; otherwise the transaction rides on
        // the request, which is dispatched with send.
        if (memberAccounts == null || memberAccounts.isEmpty()) {
            transaction.setCode(200).reply();
            return null;
        }
        MuteTeamMembersRequest muteTeamMembersRequest = new MuteTeamMembersRequest(teamId, memberAccounts, mute);
        muteTeamMembersRequest.setTransaction(transaction);
        RequestDispatcher.getInstance().send((SdkRequest) muteTeamMembersRequest);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        String selfAccount = NimContext.getAccount();
        // True only when the target equals the signed-in account; a null signed-in account makes
        // it false.
        boolean updateSelf = selfAccount != null && selfAccount.equals(account);
        TeamUpdateParams teamUpdateParams = new TeamUpdateParams();
        teamUpdateParams.putString(1, teamId);
        // Key 3 is always set here, so for a self update SuperTeamServiceImpl$12 writes the same
        // account into it again.
        teamUpdateParams.putString(3, account);
        teamUpdateParams.putString(5, nick);
        return updateMemberInfo(teamUpdateParams, updateSelf);
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> transferTeam(String teamId, String account, boolean leave) {
        TransferTeamRequest transferTeamRequest = new TransferTeamRequest(teamId, account, leave);
        ResponseBuilder transaction = getTransaction();
        // leave, teamId and account go to SuperTeamServiceImpl$6, which either swaps the two roles
        // locally or clears the team's members.
        RequestDispatcher.getInstance().execute(new SuperTeamServiceImpl$6(this, transferTeamRequest, transaction, leave, teamId, account));
        return null;
    }

    @Override
    public InvocationFuture<List<String>> searchTeamIdByName(String name) {
        ResponseBuilder transaction = getTransaction();
        // Exact name match after SqlUtil.escape; every matching id is collected, and a null cursor
        // or no match replies an empty list.
        String sql = "SELECT id from super_team where name='" + SqlUtil.escape(name) + "'";
        ArrayList<String> teamIds = new ArrayList<>();
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teamIds.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        transaction.setData(teamIds).reply();
        return null;
    }
}
