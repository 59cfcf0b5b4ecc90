package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.SimpleActionListener;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launchpad menu (Main_GetMenuItems), cached through MenuCache.
 */
@KeepForBindingOrReflection
public class MenuUIModel
{
    public ArrayList<MenuItemUIModel> Items = new ArrayList<>();

    /**
     * The menu cached for the current admission, or null; never loads.
     */
    public static MenuUIModel getCachedMenu()
    {
        return MenuCache.getMenu();
    }

    public static void loadMenu(DataCallback callback, boolean forceRefresh)
    {
        loadMenu(callback, forceRefresh, forceRefresh);
    }

    /**
     * @param reset Whether the cached menu is dropped first
     * @param suppressAudit Passed on to the request
     */
    public static void loadMenu(DataCallback callback, boolean reset, boolean suppressAudit)
    {
        MenuCache.load(callback, reset, suppressAudit);
    }

    public MenuUIModel deepCopy()
    {
        MenuUIModel copy = new MenuUIModel();
        if (Items != null)
        {
            for (MenuItemUIModel item : Items)
                copy.Items.add(item.deepCopy());
        }
        return copy;
    }

    public MenuItemUIModel createHomeItem()
    {
        MenuItemUIModel home = new MenuItemUIModel();
        home.Feature = BedsideFeatureEnum.HOME;
        return home;
    }

    /**
     * The first item whose integration has the given web FDI record ID, or null.
     */
    public MenuItemUIModel findItemByIntegrationId(String webFdiRecordId)
    {
        if (Items == null || StringUtils.isBlank(webFdiRecordId))
            return null;
        for (MenuItemUIModel item : Items)
        {
            if (item.IntegrationDef != null && webFdiRecordId.equals(item.IntegrationDef.WebFdiRecordId))
                return item;
        }
        return null;
    }

    /**
     * The first item of the given feature, or null.
     */
    public MenuItemUIModel findItemByFeature(BedsideFeatureEnum feature)
    {
        if (Items == null)
            return null;
        for (MenuItemUIModel item : Items)
        {
            if (item.Feature == feature)
                return item;
        }
        return null;
    }

    /**
     * Loads the notifications of the feature's item (Notifications_LoadNotifications, naming the feature) into its
     * Details, then tells the listener. Nothing happens when the menu has no such item.
     */
    public void loadItemNotifications(BedsideFeatureEnum feature, final SimpleActionListener listener)
    {
        final MenuItemUIModel item = findItemByFeature(feature);
        if (item == null)
            return;

        WebServiceParamsList params = new WebServiceParamsList(new BasicNameValuePair("feature", String.valueOf(feature.getId())));
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Notifications_LoadNotifications, params,
                MenuItemDetailUIModel[].class);
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(item, new DataCallback()
        {
            @Override
            public void onLoadProgress(long progress, long total, Object context)
            {
            }

            @Override
            public void onRequestStarted(Object context)
            {
            }

            @Override
            public void onDataLoaded(Object data, Object context)
            {
                item.Details = new ArrayList<>(Arrays.asList((MenuItemDetailUIModel[]) data));
                if (listener != null)
                    listener.onAction();
            }

            @Override
            public void onError(String reason, Object context)
            {
            }
        }), request);
    }
}
