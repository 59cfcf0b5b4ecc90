/*
 * Names a list of UserInfo objects and adds no behavior of its own.
 */
package com.brivitra.bedside.data.provisioning;

import java.util.ArrayList;

public class UserInfoList extends ArrayList<UserInfo>
{
}
