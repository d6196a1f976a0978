/*
 * Completes a mute-all request from muteAllTeamMember. The server code is set on the transaction,
 * and on success the result is explicitly set to null, so the caller receives no data either way.
 * No local team record is changed here.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;

final class SuperTeamServiceImpl$5 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final ResponseBuilder response;

    SuperTeamServiceImpl$5(SuperTeamServiceImpl owner, SdkRequest request,
            ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        this.response.setCode(sdkResponse.getResultCode());
        if (sdkResponse.isSuccess()) {
            this.response.setResult((Object) null);
        }

        this.response.reply();
    }
}
