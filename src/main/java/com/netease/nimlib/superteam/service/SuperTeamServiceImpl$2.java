/*
 * Completes a session-ack request from sendAckSession by passing the server code to the stored
 * transaction. Nothing local is changed and no data is attached, so the caller learns only the
 * result code.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;

final class SuperTeamServiceImpl$2 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final ResponseBuilder response;

    SuperTeamServiceImpl$2(SuperTeamServiceImpl owner, SdkRequest request,
            ResponseBuilder response) {
        super(request);
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        this.response.setCode(sdkResponse.getResultCode())
                .reply();
    }
}
