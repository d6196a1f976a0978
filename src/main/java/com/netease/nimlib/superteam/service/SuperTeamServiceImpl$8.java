/*
 * Completes the member sync that queryMemberList starts. A result code of 804 removes the team
 * locally through SuperTeamSync.removeTeam. After that, whatever the code, fetchMemberList answers
 * the caller with the stored member list.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.superteam.SuperTeamSync;

final class SuperTeamServiceImpl$8 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final ResponseBuilder response;

    SuperTeamServiceImpl$8(SuperTeamServiceImpl owner, SdkRequest request, String teamId,
            ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.teamId = teamId;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        if (sdkResponse.getResultCode() == 804) {
            SuperTeamSync.removeTeam(this.teamId, SuperTeamNotifier.TABLE_NAME, true, true);
        }

        // Paging is off and both offset and limit are 0, matching the direct path in
        // queryMemberList.
        this.owner.fetchMemberList(this.teamId, this.response, false, 0, 0);
    }
}
