/*
 * Completes an add-managers request. The result code is set first, whatever it is. On success each
 * requested account is looked up in the local member store for the team and marked Manager. The
 * members are then saved together in one saveMembers call and set as the result before the reply.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.SuperTeamStore;

import java.util.ArrayList;
import java.util.List;

final class SuperTeamServiceImpl$3 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final ResponseBuilder response;
    /**
     * Raw list of account strings from addManagers; each element is cast to String as it is read.
     */
    final List accounts;
    final String teamId;

    SuperTeamServiceImpl$3(SuperTeamServiceImpl owner, SdkRequest request,
            ResponseBuilder response, List accounts, String teamId) {
        super(request);
        this.owner = owner;
        this.response = response;
        this.accounts = accounts;
        this.teamId = teamId;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        this.response.setCode(sdkResponse.getResultCode());
        if (sdkResponse.isSuccess()) {
            ArrayList<SuperTeamMemberImpl> arrayList = new ArrayList<>();

            // The result keeps the order of the accounts passed in; for example, [a, b] yields
            // member a, then member b.
            for (Object next : this.accounts) {
                SuperTeamMemberImpl member = SuperTeamStore.queryMember(
                        this.teamId,
                        (String) next
                );
                member.setType(TeamMemberType.Manager);
                arrayList.add(member);
            }

            // Saved only once every member has had its type changed, so the store receives the
            // whole batch at once.
            SuperTeamStore.saveMembers(arrayList);
            this.response.setResult(arrayList);
        }

        this.response.reply();
    }
}
