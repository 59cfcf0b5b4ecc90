package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaDescriptor;

import java.util.ArrayList;

/**
 * One entry of the launchpad menu. Custom entries carry the definition of what they open; a group
 * carries its own items.
 */
@KeepForBindingOrReflection
public class MenuItemUIModel
{
    public BedsideFeatureEnum Feature;
    public String Name;
    public String ActivityID;
    public ApplicationDefinitionUIModel AppDef;
    public MediaDefinitionUIModel MediaDef;
    public IntegrationDefinitionUIModel IntegrationDef;
    public MenuUIModel GroupItems;

    /**
     * The notifications shown with this item, filled by MenuUIModel.loadItemNotifications.
     */
    public ArrayList<MenuItemDetailUIModel> Details;

    /**
     * Custom items share their feature, so they are told apart by their activity; other items by
     * their feature's title ("Home" for the home item).
     */
    @KeepForBindingOrReflection
    public String getUniqueMenuItemTag()
    {
        if (!StringUtils.isBlank(ActivityID))
            return ActivityID;
        return Feature == null ? "" : Feature.getTitle();
    }

    /**
     * True for a PDF media item whose file is already in the local cache.
     */
    public boolean isPdfAvailable()
    {
        return MediaDef != null && MediaDef.mediaType == MediaDescriptor.MediaType.PDF && !StringUtils.isBlank(MediaDef.URL)
                && FileManager.getCachedFile(MediaDef.URL).exists();
    }

    MenuItemUIModel deepCopy()
    {
        MenuItemUIModel copy = new MenuItemUIModel();
        copy.Feature = Feature;
        copy.Name = Name;
        copy.ActivityID = ActivityID;
        copy.AppDef = AppDef;
        copy.MediaDef = MediaDef;
        copy.IntegrationDef = IntegrationDef;
        copy.GroupItems = GroupItems == null ? null : GroupItems.deepCopy();
        copy.Details = Details == null ? null : new ArrayList<>(Details);
        return copy;
    }
}
