/*
 * Public-field password check result; getLocalizedMessage passes MessageStringId and the
 * deprecated Message to StringUtils.getAppResourceOrDefault.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.StringUtils;

public class MyChartPasswordValidationInfo
{
    public String MessageStringId;

    public Boolean IsValid;

    @Deprecated
    public String Message;

    public String getLocalizedMessage()
    {
        return StringUtils.getAppResourceOrDefault(this.MessageStringId, Message);
    }

}
