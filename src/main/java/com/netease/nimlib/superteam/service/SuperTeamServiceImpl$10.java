/*
 * Completes a member sync started by queryTeamMember. It ignores the server response, including a
 * failure code, and answers from the local store through replyTeamMember. That sets the stored
 * member as data, or code 404 when the account has no stored row.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;

final class SuperTeamServiceImpl$10 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final String account;
    final ResponseBuilder response;

    SuperTeamServiceImpl$10(SuperTeamServiceImpl owner, SdkRequest request, String teamId,
            String account, ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.teamId = teamId;
        this.account = account;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        SuperTeamServiceImpl.replyTeamMember(this.teamId, this.account, this.response);
    }
}
