/*
 * Shows a dialog that lists organizations, one row each with a logo, a name and either a refresh
 * status line or an error badge. The factory methods pack the list, the title and three flags into
 * the argument bundle. onCreate unpacks them into fields, and onCreateDialog builds the
 * AlertDialog from those fields, so it relies on onCreate having run first. With the dedup flag
 * set, rows carry refresh or up-to-date text; without it, every row gets an error badge and
 * possibly wrapped error text.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A dialog fragment that contains a list of Community Connect data sources
 */
public class H2GDataSourceFragment extends DialogFragment {
	/**
	 * Filled only from the arguments in onCreate; onCreateDialog iterates it directly, so the
	 * fragment needs arguments from a factory method.
	 */
	private List<PEOrganizationInfo> organizations;
	private String title;
	/**
	 * When true, rows show refresh status text instead of error badges.
	 */
	private boolean dedupDataSource;
	private boolean shouldShowUpToDateString;
	/**
	 * newInstance always passes true here; only newInstanceWithOptions lets a caller turn off the
	 * generic connection error text.
	 */
	private boolean shouldShowOrgErrorText;

	private static final String ARG_ORGINFO = "ARG_ORGINFO";
	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_DEDUP_DATA_SOURCE = "ARG_DEDUP_DATA_SOURCE";
	private static final String ARG_SHOULD_SHOW_UPTODATE_STRING = "ARG_SHOULD_SHOW_UPTODATE_STRING";
	private static final String ARG_SHOULD_SHOW_ORG_ERROR_TEXT = "ARG_SHOULD_SHOW_ORG_ERROR_TEXT";

	/**
	 * Creates a fragment with the given list of Community Connect data sources
	 * and the given dialog title
	 * @param sources the Community Connect data sources to display
	 * @param title the dialog title to display
	 * @param dedupDataSource the distinction of data source type
	 * @param shouldShowUpToDateString display up to date message if it is not out of date
	 * @return a dialog fragment containing information about the data source
	 */
	public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> sources, String title, boolean dedupDataSource, boolean shouldShowUpToDateString) {
		return newInstanceWithOptions(sources, title, dedupDataSource, shouldShowUpToDateString, true);
	}

	public static H2GDataSourceFragment newInstanceWithOptions(List<PEOrganizationInfo> sources, String title, boolean dedupDataSource, boolean shouldShowUpToDateString, boolean shouldShowOrgErrorText) {
		H2GDataSourceFragment fragment = new H2GDataSourceFragment();
		Bundle args = new Bundle();
		// The cast needs the caller's list to be an ArrayList at runtime; any other List type
		// throws ClassCastException here.
		args.putParcelableArrayList(ARG_ORGINFO, (ArrayList<PEOrganizationInfo>)sources);
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_DEDUP_DATA_SOURCE, dedupDataSource);
		args.putBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING, shouldShowUpToDateString);
		args.putBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT, shouldShowOrgErrorText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// Keys match those written in newInstanceWithOptions; a missing boolean reads back as
			// false.
			organizations = args.getParcelableArrayList(ARG_ORGINFO);
			title = args.getString(ARG_TITLE);
			dedupDataSource = args.getBoolean(ARG_DEDUP_DATA_SOURCE);
			shouldShowUpToDateString = args.getBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING);
			shouldShowOrgErrorText = args.getBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Inflated with no parent because the AlertDialog supplies the container through setView
		// below.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_fragment, null);
		((TextView)dialogView.findViewById(R.id.wp_community_datasource_title)).setText(title);
		LinearLayout listRoot = dialogView.findViewById(R.id.wp_community_datasource_listroot);
		// Rows keep list order; an empty list gives a dialog with only the title and the OK
		// button.
		for (PEOrganizationInfo i : organizations) {
			// Inflated against listRoot for its layout params but not attached, so the row is
			// added only after all its fields are set.
			LinearLayout orgLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_item, listRoot, false);

			ImageView iv = orgLayout.findViewById(R.id.wp_community_datasource_logo);
			// Embedded logo bytes win; when they are null or empty, ImageLoader supplies the
			// organization's portrait instead.
			byte[] data = i.getLogoData();
			if (data != null && data.length > 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				int color = getResources().getColor(R.color.wp_portrait_default_background);
				iv.setImageDrawable(new CircularBitmapDrawable(getContext(), bmp, ' ', color, 1.0f));
			} else {
				ImageLoader.displayPortrait(getContext(), i, iv);
			}

			TextView tv = orgLayout.findViewById(R.id.wp_community_datasource_name);
			// Detail text is preferred, and the organization name is used only when detail is
			// null, so an empty detail is kept as is.
			String orgDisplayName = i.getDetail();
			if (orgDisplayName == null) {
				orgDisplayName = i.getOrganizationName();
			}
			Date refreshDate = i.getRefreshDate();
			if (dedupDataSource) {
				String connectionMessage = "";
				// A Dxr link shows the long-format refresh date, or the out-of-date message when
				// the date is null. Other link types get the up-to-date text only when
				// shouldShowUpToDateString is set; otherwise the message stays empty and the name
				// appears alone.
				if (i.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue()) {
					if (refreshDate != null) {
						connectionMessage = getString(R.string.wp_community_organization_last_refresh_date, DateUtil.formatDate(refreshDate, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR));
					} else {
						connectionMessage = getString(R.string.wp_community_organization_out_of_date_missing);
					}
				} else if (shouldShowUpToDateString){
					connectionMessage = getString(R.string.wp_community_organization_up_to_date);
				}
				// A non-blank message goes on a second line under the name.
				if (!StringUtils.isBlank(connectionMessage)) {
					orgDisplayName = orgDisplayName + "\n" + connectionMessage;
				}
				tv.setText(orgDisplayName);
			} else {
				ImageView ivError = orgLayout.findViewById(R.id.wp_community_datasource_error_indicator);
				int errorDrawable;
				// Status 1000 (inactive account) gets the broken-link badge and the
				// inactive-account text. Any other status gets the yellow badge and, only if
				// shouldShowOrgErrorText is set, the generic connection error text.
				if (i.getLinkStatus() == CommunityLinkStatus.MissingDataDueToInactiveAccount.getValue()) {
					orgDisplayName = getString(R.string.wp_community_inactive_account_error, orgDisplayName);
					errorDrawable = R.drawable.wp_brokenlink_badge;
				} else {
					if (shouldShowOrgErrorText) {
						orgDisplayName = getString(R.string.wp_community_generic_connection_error, orgDisplayName);
					}
					errorDrawable = R.drawable.yield_yellow;
					// Moves the badge from the logo's bottom edge to its top edge; the cast
					// assumes the indicator sits in a RelativeLayout.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ivError.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_TOP, R.id.wp_community_datasource_logo);
					params.removeRule(RelativeLayout.ALIGN_BOTTOM);
					ivError.setLayoutParams(params);
				}
				ivError.setImageResource(errorDrawable);
				ivError.setVisibility(View.VISIBLE);
				tv.setText(orgDisplayName);
			}

			listRoot.addView(orgLayout);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The OK button only dismisses the dialog; no result goes back to the caller.
		builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Maps numeric link status codes to names; this file compares only against
	 * MissingDataDueToInactiveAccount.
	 */
	private enum CommunityLinkStatus
	{
		Blank(0),
		Success(1),
		SessionTokenRequested(2),
		SessionTokenObtained(3),
		SessionTokenFailed(4),
		TicketObtained(5),
		TicketFailed(6),
		DataRequestFailed(7),
		MissingDataDueToInactiveAccount(1000);

		private int _value;

		private CommunityLinkStatus( int value ) {
			_value = value;
		}

		/**
		 * Linear scan over the values; any unknown code maps to Blank.
		 */
		public static CommunityLinkStatus getEnum(int value)
		{
			for (CommunityLinkStatus e : values())
				if(e._value == value)
					return e;
			return Blank;
		}

		public int getValue()
		{
			return _value;
		}
	}
}
