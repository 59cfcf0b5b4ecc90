/*
 * Turns a stored deep-link url into holder data and a shared availability status.
 * processPendingLink takes the url from DeepLinkDataHolder. parseLink then resets everything,
 * takes the path between "://" and "?" as the feature, copies the query parameters and stores
 * them. The status becomes Available only when getFeatureFromData maps that data to a supported
 * feature. Even then, getStatus reports Unavailable unless wprid and feature are present in the
 * holder.
 */
package com.brivitra.bedside.utilities.deeplinking;

import android.net.Uri;

import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeepLinkManager
{
	public enum EpicMyChartDeepLinkStatus
	{
		Unavailable, // default or after reset invoked
		Available // after deep link parsed successfully
	}

	public enum DeepLinkType
	{
		FDI(new String[]{"fdiredirect", "nativeandroidapp", DeepLinkDataHolder.KEY_URL})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.CUSTOMINTEGRATION; }
				},
		QUESTIONNAIRES(new String[]{"questionnaires", "questionnaire/mychartquestionnaire/askquestionnaire"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.QUESTIONNAIRES; }
				},
		MESSAGING(new String[]{"messagedetail"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.MESSAGES; }
				},
		CONTINUINGCARE(new String[]{"continuingcare"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.CONTINUINGCARE; }
				},
		CONSENTS(new String[]{"app/document-center/e-sign-document"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.CONSENTS; }
				},
		EDUCATION(new String[]{"education"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.EDUCATION; }
				},
		TV_VIDEO_VISIT_INFO(new String[]{"bedside-tv-video-visit-info"})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.TVVIDEOVISITINFO; }
				},
		UNSUPPORTED(new String[]{})
				{
					@Override
					public BedsideFeatureEnum getBaseFeature() { return BedsideFeatureEnum.UNSUPPORTED; }
				};

		public abstract BedsideFeatureEnum getBaseFeature();

		private final String[] _modes;

		private DeepLinkType(String[] modes)
		{
			this._modes = modes;
		}

		/**
		 * First entry of the values, e.g. "fdiredirect" for FDI; null for UNSUPPORTED, whose array
		 * is empty.
		 */
		public String getMode()
		{
			if(this._modes != null && this._modes.length > 0)
				return this._modes[0];

			return null;
		}

		public String[] getValues()
		{
			return this._modes;
		}
	}

	/**
	 * Set to Available only by parseLink and back to Unavailable by reset; read through getStatus.
	 */
	private static EpicMyChartDeepLinkStatus status = EpicMyChartDeepLinkStatus.Unavailable;

	public static void reset()
	{
		status = EpicMyChartDeepLinkStatus.Unavailable;
		DeepLinkDataHolder.getInstance().clearData();
	}
	
	public static String extractPath(String url)
	{
		String lowercaseUrl = url.toLowerCase();
		if(!lowercaseUrl.contains("://"))
			return null;

		if(!lowercaseUrl.contains("?"))
			return null;

		String extractedPath = lowercaseUrl.split("://")[1];

		return extractedPath.split("\\?")[0];
	}

	/**
	 * Matches case-insensitively; null and any unknown name give UNSUPPORTED. Two spellings each
	 * reach QUESTIONNAIRES and TVVIDEOVISITINFO.
	 */
	public static BedsideFeatureEnum resolveFeature(String featureName)
	{
		if(featureName == null)
			return BedsideFeatureEnum.UNSUPPORTED;

		BedsideFeatureEnum feature;
		switch(featureName.toLowerCase())
		{
			case "app/document-center/e-sign-document":
				feature = BedsideFeatureEnum.CONSENTS;
				break;
			case "telehealth":
				feature = BedsideFeatureEnum.CUSTOMINTEGRATION;
				break;
			case "questionnaire/mychartquestionnaire/askquestionnaire":
			case "questionnaires":
				feature = BedsideFeatureEnum.QUESTIONNAIRES;
				break;
			case "messagedetail":
				feature = BedsideFeatureEnum.MESSAGES;
				break;
			case "education":
				feature = BedsideFeatureEnum.EDUCATION;
				break;
			case "continuingcare":
				feature = BedsideFeatureEnum.CONTINUINGCARE;
				break;
			case "app/bedside-tv-video-visit-info":
			case "bedside-tv-video-visit-info":
				feature = BedsideFeatureEnum.TVVIDEOVISITINFO;
				break;
			default:
				feature = BedsideFeatureEnum.UNSUPPORTED;
				break;
		}
		return feature;
	}

	public static BedsideFeatureEnum getFeatureFromData()
	{
		Map<String,String> data = new HashMap<>(DeepLinkDataHolder.getInstance().getData());
		String featureName = data.get(DeepLinkDataHolder.KEY_FEATURE);
		if(StringUtils.isBlank(featureName))
			return BedsideFeatureEnum.UNSUPPORTED;

		if(StringUtils.equalsNullSafe(featureName, "mychartnowhome"))
		{
			String mode = data.get("mode");
			String redirectUri = data.get("redirecturi");
			String redirectPath = !StringUtils.isBlank(redirectUri) ? extractPath(redirectUri) : null;
			String possibleModes = !StringUtils.isBlank(redirectPath) ? redirectPath : mode;
			return resolveFeature(possibleModes);
		}
		else
			return BedsideFeatureEnum.UNSUPPORTED;
	}
	
	/**
	 * Both wprid and feature must be non-blank in the holder before the stored status counts.
	 */
	public static EpicMyChartDeepLinkStatus getStatus()
	{
		if(StringUtils.isBlank(DeepLinkDataHolder.getInstance().getWprid()))
			return EpicMyChartDeepLinkStatus.Unavailable;
		if(StringUtils.isBlank(DeepLinkDataHolder.getInstance().getFeature()))
			return EpicMyChartDeepLinkStatus.Unavailable;

		return status;
	}

	/**
	 * Parses only when a url is stored, removing it first; returns true only when getStatus
	 * reports Available.
	 */
	public static boolean processPendingLink()
	{
		String pendingDeepLink = DeepLinkDataHolder.getInstance().getUrl();
		if(!StringUtils.isBlank(pendingDeepLink))
		{
			DeepLinkDataHolder.getInstance().removeUrl();
			parseLink(Uri.parse(pendingDeepLink));
		}

		return getStatus() == EpicMyChartDeepLinkStatus.Available;
	}

	private static void parseLink(Uri link)
	{
		// Resetting first means a link that fails leaves status Unavailable and the holder empty.
		reset();

		String path = extractPath(link.toString());

		if(StringUtils.isBlank(path))
			return;

		Set<String> queryNames = link.getQueryParameterNames();
		Map<String, String> data = new HashMap<>();
		// Names are lowercased and values are kept as given; names that differ only in case keep
		// one value.
		for(String key : queryNames)
			data.put(key.toLowerCase(), link.getQueryParameter(key));

		// These two keys are written after the query values, so they override any query parameter
		// of the same name.
		data.put(DeepLinkDataHolder.KEY_FEATURE, path.toLowerCase());
		data.put(DeepLinkDataHolder.KEY_URL, link.toString());

		DeepLinkDataHolder.getInstance().setData(data);
		// Unsupported links keep their data in the holder but leave status Unavailable.
		if(getFeatureFromData() == BedsideFeatureEnum.UNSUPPORTED)
			return;
		
		status = EpicMyChartDeepLinkStatus.Available;
	}
}
