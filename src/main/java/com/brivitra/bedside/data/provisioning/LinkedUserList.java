/*
 * Keeps the linked users and pairs them with server UserInfo records. matchUserInfos applies each
 * record to the first user with the same community identifier (in community organizations) or the
 * same id (otherwise), and flags that user as matched. getMatchedUsers then returns the flagged
 * users in list order.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class LinkedUserList extends ArrayList<LinkedUser> {

    public ArrayList<LinkedUser> getMatchedUsers() {
        ArrayList<LinkedUser> result = new ArrayList<LinkedUser>();

        for (LinkedUser linkedUser : this) {
            if (linkedUser.isMatched()) {
                result.add(linkedUser);
            }
        }

        return result;
    }

    public void matchUserInfos(ArrayList<UserInfo> userInfos) {
        // A null list does nothing. Flags are set but never cleared, and a later record matching
        // the same user replaces the earlier info. A configured organization is required.
        if (userInfos == null) return;

        for (final UserInfo userInfo : userInfos) {
            for (final LinkedUser linkedUser : this) {
                boolean doesMatch;
                if (ApplicationSettings.getInstance().getOrganization().isCommunity()) {
                    doesMatch = StringUtils.equalsNullSafe(userInfo.CommunityIdentifier, linkedUser.getCommunityIdentifier());
                } else {
                    doesMatch = StringUtils.equalsNullSafe(userInfo.Identifier, linkedUser.getId());
                }
                if (doesMatch) {
                    linkedUser.applyUserInfo(userInfo);
                    linkedUser.setMatched(true);
                    break;
                }
            }
        }
    }
}
