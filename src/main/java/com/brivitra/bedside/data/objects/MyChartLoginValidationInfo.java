/*
 * Public-field login availability result; getLocalizedMessage passes MessageStringId and the
 * deprecated Message to StringUtils.getAppResourceOrDefault.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.StringUtils;

public class MyChartLoginValidationInfo
{
    public String MessageStringId;

    public Boolean IsAvailable;

    @Deprecated
    public String Message;

    public String getLocalizedMessage()
    {
        return StringUtils.getAppResourceOrDefault(this.MessageStringId, Message);
    }

}
