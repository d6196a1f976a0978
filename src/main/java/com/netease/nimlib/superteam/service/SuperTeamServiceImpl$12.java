/*
 * Completes a member-info update sent by updateMemberInfo. On success the same TeamUpdateParams
 * that were sent are written into the local member record through SuperTeamSync.updateMember. In
 * every case the code is replied on the transaction stored on the request.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.push.packet.property.TeamUpdateParams;
import com.netease.nimlib.superteam.SuperTeamSync;

final class SuperTeamServiceImpl$12 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final boolean updateSelf;
    final TeamUpdateParams updateParams;

    SuperTeamServiceImpl$12(SuperTeamServiceImpl owner, SdkRequest request, boolean updateSelf,
            TeamUpdateParams params) {
        super(request);
        this.owner = owner;
        this.updateSelf = updateSelf;
        this.updateParams = params;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        if (sdkResponse.isSuccess()) {
            if (this.updateSelf) {
                // Key 3 is set to the signed-in account only here, after the send;
                // updateMyTeamNick, updateMyMemberExtension and muteTeam never set it themselves.
                this.updateParams.putString(3, NimContext.getAccount());
            }

            SuperTeamSync.updateMember(this.updateParams, SuperTeamNotifier.TABLE_NAME);
        }

        ((ResponseBuilder) request.getTransaction()).setCode(sdkResponse.getResultCode()).reply();
    }
}
