/*
 * Completes a team-transfer request and updates local state by the leave flag. If the old owner
 * stays, the new owner's row becomes Owner and the signed-in account's row becomes Normal. Both
 * are saved and returned, and the stored team gets the new owner. If the old owner leaves, the
 * member timetag is reset to 0, the team's member rows are cleared and a team-removed notice is
 * sent. Nothing local changes on failure, and the code is replied in every case.
 */
package com.netease.nimlib.superteam.service;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.biz.TeamSyncInfo;
import com.netease.nimlib.biz.callback.ResultCallback;
import com.netease.nimlib.biz.request.SdkRequest;
import com.netease.nimlib.biz.response.SdkResponse;
import com.netease.nimlib.invocation.ResponseBuilder;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSync;

import java.util.ArrayList;

final class SuperTeamServiceImpl$6 extends ResultCallback {
    final SuperTeamServiceImpl owner;
    final ResponseBuilder response;
    /**
     * True when the caller asked to leave the team as part of handing it over.
     */
    final boolean leave;
    final String teamId;
    /**
     * Account that receives ownership, taken from transferTeam's account argument.
     */
    final String newOwner;

    SuperTeamServiceImpl$6(SuperTeamServiceImpl owner, SdkRequest request,
            ResponseBuilder response, boolean leave, String teamId, String newOwner) {
        super(request);
        this.owner = owner;
        this.response = response;
        this.leave = leave;
        this.teamId = teamId;
        this.newOwner = newOwner;
    }

    @Override
    public final void onResponse(SdkResponse sdkResponse) {
        SuperTeamMemberImpl member;
        ArrayList<SuperTeamMemberImpl> arrayList;
        this.response.setCode(sdkResponse.getResultCode());
        if (sdkResponse.isSuccess()) {
            if (!this.leave) {
                arrayList = new ArrayList<>();
                member = SuperTeamStore.queryMember(
                        this.teamId,
                        this.newOwner
                );
                member.setType(TeamMemberType.Owner);
                arrayList.add(member);
                member = SuperTeamStore.queryMember(
                        this.teamId,
                        NimContext.getAccount()
                );
                member.setType(TeamMemberType.Normal);
                arrayList.add(member);
                // Both rows go in one save; for example, a transfer from me to b stores [b as
                // Owner, me as Normal].
                SuperTeamStore.saveMembers(arrayList);

                this.response.setResult(arrayList);
                // The team row is read from the super_team table, given the new owner and written
                // back through SuperTeamSync, so the stored owner matches the member roles.
                SuperTeamImpl superTeamImpl = SuperTeamStore.queryTeamFromTable(this.teamId, "super_team");
                superTeamImpl.setOwner(this.newOwner);
                SuperTeamSync.saveTeam(superTeamImpl, "super_team");
            } else {
                // A timetag of 0 is the value needSyncMembers treats as never synced, so a later
                // member query goes back to the server.
                TeamSyncInfo.setMemberTimetag(this.teamId, 0L);
                SuperTeamStore.clearMembers(this.teamId, "super_team");
                // The team record itself is read after its members were cleared and handed to the
                // notifier.
                SuperTeamNotifier.notifyTeamRemoved(SuperTeamStore.queryTeamFromTable(this.teamId, "super_team"));
            }
        }

        this.response.reply();
    }
}
