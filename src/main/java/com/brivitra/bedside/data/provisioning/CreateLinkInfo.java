/*
 * Collects what is sent to create a link. The client token is fixed at construction and the server
 * token comes from the organization. The patient writes its own fields in through copyToLinkInfo,
 * and each linked user becomes one descriptor. A null input leaves its fields null.
 */
package com.brivitra.bedside.data.provisioning;

import java.util.ArrayList;

public class CreateLinkInfo {
    public String PatientIdentifier;
    public String PatientCommunityIdentifier;
    public String PatientHomeUrl;
    public final String ClientToken;
    public String ServerToken;
    public ArrayList<String> UserIdentifiers;
    public ArrayList<UserDescriptor> UserDescriptors;
    public boolean AllowAutoLogin = false;

    public CreateLinkInfo(LinkedOrganization organization, String clientToken, LinkedPatient currentPatient, LinkedUserList users) {
        ClientToken = clientToken;
        if (organization != null) {
            ServerToken = organization.getServerToken();
        }

        if(currentPatient != null) {
            currentPatient.copyToLinkInfo(this);
        }

        // A null or empty user list leaves UserDescriptors null, which hasUserDescriptors treats
        // the same as an empty list.
        if(users != null && users.size() > 0){
            UserDescriptors = new ArrayList<>();
            for (LinkedUser user : users) {
                UserDescriptors.add(user.toDescriptor());
            }
        }
    }

    public boolean hasUserDescriptors(){
        return UserDescriptors != null && !UserDescriptors.isEmpty();
    }
}
