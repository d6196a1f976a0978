/*
 * Completes an apply-to-join request. When the result is success or 808, the response is read as a
 * TeamResponse and its team info becomes a SuperTeamImpl. That team is saved locally and set as
 * the reply data, and the code is replied in every case.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamSync;
import com.netease.nimlib.superteam.response.TeamResponse;

final class SuperTeamServiceImpl$13 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final ResponseBuilder response;

    SuperTeamServiceImpl$13(SuperTeamServiceImpl owner, SdkRequest request, ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        if (sdkResponse.isSuccess() || sdkResponse.getResultCode() == 808) {
            TeamResponse _resp = (TeamResponse) sdkResponse;
            SuperTeamImpl _team = SuperTeamImpl.fromProperty(_resp.getTeamInfo());
            // The flag is 1 only on plain success; for example, code 808 makes isSuccess false, so
            // the team is saved with flag 0.
            _team.setMemberFlag(sdkResponse.isSuccess() ? 1 : 0);
            SuperTeamSync.saveTeam(_team, SuperTeamNotifier.TABLE_NAME);
            this.response.setData(_team);
        }

        this.response.setCode(sdkResponse.getResultCode()).reply();
    }
}
