/*
 * Completes the member sync that queryMemberListByPage starts. It ignores the server result and
 * passes the offset and limit it was built with to fetchMemberList in paged mode. The caller gets
 * that page of stored members after any needed user-info fetch.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;

final class SuperTeamServiceImpl$9 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final ResponseBuilder response;
    /**
     * Holds the offset given to queryMemberListByPage, not a page index.
     */
    final int pageNum;
    final int pageSize;

    SuperTeamServiceImpl$9(SuperTeamServiceImpl owner, SdkRequest request, String teamId,
            ResponseBuilder response, int pageNum, int pageSize) {
        super(request);
        this.owner = owner;
        this.teamId = teamId;
        this.response = response;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        this.owner.fetchMemberList(this.teamId, this.response, true, this.pageNum, this.pageSize);
    }
}
