/*
 * Handles the server's answer to a quit-team request. A result code of 804 is rewritten to 200 in
 * the response header before success is tested, so that case also removes the team locally through
 * SuperTeamSync.removeTeam. The caller's transaction then gets the final code.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.superteam.SuperTeamSync;

final class SuperTeamServiceImpl$1 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final ResponseBuilder response;

    SuperTeamServiceImpl$1(SuperTeamServiceImpl owner, SdkRequest request, String teamId,
            ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.teamId = teamId;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        // result 804 is reported as 200
        if (sdkResponse.getResultCode() == 804) {
            sdkResponse.getHeader().setResultCode((short) 200);
        }

        if (sdkResponse.isSuccess()) {
            SuperTeamSync.removeTeam(this.teamId, SuperTeamNotifier.TABLE_NAME, false, true);
        }

        // The code is read after the rewrite, so for 804 the caller sees 200.
        this.response.setCode(sdkResponse.getResultCode()).reply();
    }
}
