/*
 * Completes the search request that searchTeam builds with CallbackMode.QUERY. On success the team
 * is read from the local store by id rather than from the response. On failure it stays null.
 * Either way replyTeam sends the result code together with that team or null.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.CallbackMode;
import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamStore;

final class SuperTeamServiceImpl$7 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final ResponseBuilder response;

    SuperTeamServiceImpl$7(SuperTeamServiceImpl owner, SdkRequest request, CallbackMode mode,
            String teamId, ResponseBuilder response) {
        // The mode goes to the ResultCallback superclass together with the request.
        super(request, mode);
        this.owner = owner;
        this.teamId = teamId;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        SuperTeamImpl superTeamImpl = null;
        if (sdkResponse.isSuccess()) {
            superTeamImpl = SuperTeamStore.queryTeam(this.teamId);
        }

        SuperTeamServiceImpl.replyTeam(this.response, sdkResponse.getResultCode(), superTeamImpl);
    }
}
