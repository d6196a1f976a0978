/*
 * Completes the apply and invite replies sent by sendReply, passing the server code back on the
 * transaction that sendReply attached to the request; no local data changes.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;

final class SuperTeamServiceImpl$14 extends ResultCallback {
    final SuperTeamServiceImpl owner;

    SuperTeamServiceImpl$14(SuperTeamServiceImpl owner, SdkRequest request) {
        super(request);
        this.owner = owner;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        ((ResponseBuilder) request.getTransaction()).setCode(sdkResponse.getResultCode()).reply();
    }
}
