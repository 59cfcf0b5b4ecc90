/*
 * Holds one message's fields and an optionally attached sender provider, from which the bound
 * getters derive the bubble background, the sender name and a color filter. A provider whose
 * ProviderId is "-1" still gets the provider background, but the user's name is shown instead of
 * the provider's. As an ImageSource, the photo key serves as the label and as the key for fetching
 * the bitmap.
 */
package com.brivitra.bedside.uimodels.messaging;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.util.ArrayList;
import java.util.Date;

public class MessageUIModel implements ImageSource
{
    public String Subject;
    public String Text;
    public Date Sent;

    public String FromUserName;
    public String FromUserPhotoKey;
    public String FromProviderId;
    public ArrayList<String> Attention;

    /**
     * Stays null until setFromProvider is called; while null, the message counts as sent by the
     * user.
     */
    private ProviderUIModel fromProvider;
    public void setFromProvider(ProviderUIModel provider)
    {
        this.fromProvider = provider;
    }

    @KeepForBindingOrReflection
    public Integer getMessageBackground()
    {
        // Only checks that a provider is attached, so a provider with id "-1" still gets the
        // provider background.
        if (isFromProvider())
            return R.drawable.message_from_provider;
        else
            return R.drawable.message_from_user;
    }

    @KeepForBindingOrReflection
    public ProviderUIModel getFromProvider()
    {
        return fromProvider;
    }

    @KeepForBindingOrReflection
    public boolean isFromADummy()
    {
        // The literal comes first, so a null ProviderId compares as not equal instead of failing.
        return fromProvider != null && StringUtils.equalsNullSafe("-1", fromProvider.ProviderId);
    }

    @KeepForBindingOrReflection
    public boolean isFromProvider()
    {
        return fromProvider != null;
    }

    @KeepForBindingOrReflection
    public boolean isFromProviderNotADummy()
    {
        // The dummy check runs first so that a "-1" provider reports false here even though
        // isFromProvider is true.
        if (isFromADummy())
            return false;
        else
            return isFromProvider();
    }

    @KeepForBindingOrReflection
    public String getSenderName()
    {
        // For example, with a provider whose id is "-1", this returns FromUserName rather than
        // DisplayName.
        if (isFromProviderNotADummy())
            return fromProvider.DisplayName;
        else
            return FromUserName;
    }

    @KeepForBindingOrReflection
    public ColorMatrixColorFilter getColorFilter()
    {
        // Passes fromProvider even when no provider is attached.
        return ImageUtils.createProviderCardFilter(fromProvider);
    }

    @Override
    public String getLabel()
    {
        return FromUserPhotoKey;
    }

    @Override
    public void setLabel(String key)
    {
        // Overwriting the label changes the key that getImageBitmap looks up.
        this.FromUserPhotoKey = key;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public Bitmap getImageBitmap()
    {
        // The bitmap is looked up by key on every call.
        return ImageManager.getBitmap(FromUserPhotoKey);
    }
}
