/*
 * Keeps deep-link values in one shared instance, made on the first getInstance call: a string map
 * read through fixed keys, plus a pending-link string where empty means none.
 */
package com.brivitra.bedside.utilities.deeplinking;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkDataHolder
{
	public static final String KEY_URL = "url";

	public static final String KEY_FEATURE = "feature";

	public static final String KEY_WPRID = "wprid";

	private static DeepLinkDataHolder instance;
	
	private final String[] queryKeys =
	{
		"mid", "orderid", "csn", "dat", "ltkid", "ltkinst",
	};
	
	private final Map<String, String> dataMap = new HashMap<>();

	private String pendingDeepLink = "";
	
	private String defaultValue = "";

	private DeepLinkDataHolder()
	{
	}

	public static DeepLinkDataHolder getInstance() 
	{
		if (null == instance) 
			instance = new DeepLinkDataHolder();

		return instance;
	}
	
	public void clearData()
	{
		this.dataMap.clear();
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers change the holder.
	 */
	public Map<String, String> getData()
	{
		return this.dataMap;
	}

	public String getUrl()
	{
		return this.dataMap.get(KEY_URL);
	}

	public String getFeature()
	{
		return this.dataMap.get(KEY_FEATURE);
	}

	public String getPendingDeepLink() { return this.pendingDeepLink; }

	public String getWprid()
	{
		return this.dataMap.get(KEY_WPRID);
	}

	public void removeUrl()
	{
		this.dataMap.remove(KEY_URL);
	}

	public void clearPendingDeepLink()
	{
		this.pendingDeepLink = "";
	}

	/**
	 * Null or empty input keeps the current entries; otherwise the map is replaced, dropping any
	 * key absent from data.
	 */
	public void setData(Map<String, String> data)
	{
		if (null == data || data.isEmpty())
		{
			return;
		}

		this.dataMap.clear();
		this.dataMap.putAll(data);
	}

	/**
	 * A blank url removes the entry instead of storing it, so getUrl then returns null.
	 */
	public void setUrl(String url)
	{
		if (StringUtils.isBlank(url))
		{
			removeUrl();
		}
		else
			dataMap.put(KEY_URL, url);
	}

	/**
	 * Blank input resets the field to the empty string rather than storing it.
	 */
	public void setPendingDeepLink(String pendingDeepLink)
	{
		if(StringUtils.isBlank(pendingDeepLink))
			clearPendingDeepLink();
		else
			this.pendingDeepLink = pendingDeepLink;
	}
}
