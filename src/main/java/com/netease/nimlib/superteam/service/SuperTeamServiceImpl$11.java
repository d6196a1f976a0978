/*
 * Completes the user-info fetch that fetchMemberList starts when some member accounts need their
 * profiles. It keeps the paging arguments it was built with and, once the fetch reports back,
 * replies with the stored member list through replyMemberList.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.sdk.RequestCallbackWrapper;

final class SuperTeamServiceImpl$11 extends RequestCallbackWrapper {
    final SuperTeamServiceImpl owner;
    final String teamId;
    final ResponseBuilder response;
    final boolean byPage;
    final int pageNum;
    final int pageSize;

    SuperTeamServiceImpl$11(SuperTeamServiceImpl owner, String teamId, ResponseBuilder response,
            boolean byPage, int page, int size) {
        super();
        this.owner = owner;
        this.teamId = teamId;
        this.response = response;
        this.byPage = byPage;
        this.pageNum = page;
        this.pageSize = size;
    }

    @Override
    public final void onResult(int code, Object result, Throwable exception) {
        // The code, result and exception are all ignored, so a failed profile fetch still ends in
        // the stored member list.
        SuperTeamServiceImpl.replyMemberList(this.teamId, this.response, this.byPage, this.pageNum,
                this.pageSize);
    }
}
