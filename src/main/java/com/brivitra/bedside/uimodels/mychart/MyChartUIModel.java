/*
 * Exposes MyChart portal settings to bound layouts; its public fields are filled from the response
 * that MyChartWebLoader deserializes. Several getters read the current user and the organization
 * from application settings instead of from the fields. Which sections appear depends on whether
 * the user already has a portal account and on a success flag held only by this instance.
 * markSuccess both sets that flag and marks the user as having MyChart, so later isPortalReady
 * calls return true.
 */
package com.brivitra.bedside.uimodels.mychart;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.enums.MyChartPasswordRecoveryMethodEnum;
import com.brivitra.bedside.enums.SSOActivationMethodEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class MyChartUIModel
{
    public String SSOLoginUrl;
    public String SSOSignupUrl;
    public String WebsiteUrl;
    public String PasswordRequirements;
    public String EnrollmentMessage;
    public MyChartPasswordRecoveryMethodEnum PasswordRecoveryMethod;

    public boolean ShouldHideResetQuestions;
    public ArrayList<String> PasswordResetQuestions;

    public static void load(DataCallback... callbacks)
    {
        MyChartCache.loadForCurrentUser(callbacks);
    }

    public void resetSuccess()
    {
        successShown = false;
    }

    /**
     * Lives only on this instance and starts false; resetSuccess clears it again.
     */
    private boolean successShown = false;
    public void markSuccess()
    {
        successShown = true;
        // After this, showForm turns false and showJumpButton turns true, because both read the
        // user's flag.
        BedsideApplication.instance.getCurrentUser().setHasMyChart(true);
    }

    public boolean usesHintRecovery()
    {
        // A null recovery method is not HINT, so this returns false.
        return PasswordRecoveryMethod == MyChartPasswordRecoveryMethodEnum.HINT;
    }

    @KeepForBindingOrReflection
    public String getEnrollmentMessage()
    {
        // The raw field keeps any markup; bindings get the stripped text.
        return StringUtils.stripHtml(EnrollmentMessage);
    }

    @KeepForBindingOrReflection
    public boolean showForm()
    {
        // Always the opposite of showJumpButton, so exactly one of the form and the jump button
        // shows.
        return !isPortalReady();
    }

    @KeepForBindingOrReflection
    public boolean showSuccess()
    {
        return successShown;
    }

    @KeepForBindingOrReflection
    public boolean showJumpButton()
    {
        return isPortalReady();
    }

    @KeepForBindingOrReflection
    public boolean showDescription()
    {
        // Before markSuccess, the description shows and the success view does not.
        return !successShown;
    }

    @KeepForBindingOrReflection
    public boolean needsLoginID()
    {
        // A null, empty or blank login id means the form must ask for one.
        return StringUtils.isBlank(getLoginID());
    }

    public boolean isPortalReady()
    {
        return BedsideApplication.instance.getCurrentUser().hasMyChart();
    }

    @KeepForBindingOrReflection
    public String getLoginID()
    {
        return BedsideApplication.instance.getCurrentUser().getLoginId();
    }

    @KeepForBindingOrReflection
    public String getName()
    {
        return ApplicationSettings.getInstance().getOrganization().getName();
    }

    @KeepForBindingOrReflection
    public String getPasswordRequirements()
    {
        return StringUtils.stripHtml(PasswordRequirements);
    }

    @KeepForBindingOrReflection
    public String getDefaultEmail()
    {
        return BedsideApplication.instance.getCurrentUser().getDefaultEmail();
    }

    @KeepForBindingOrReflection
    public String getLoginUrl()
    {
        // SSO organizations get SSOLoginUrl, even if it is null; all others get WebsiteUrl.
        if (ApplicationSettings.getInstance().getOrganization().isSso())
            return SSOLoginUrl;
        else
            return WebsiteUrl;
    }

    public boolean hasResetQuestions()
    {
        // A null list and an empty list both count as having no questions.
        return PasswordResetQuestions != null && PasswordResetQuestions.size() > 0;
    }

    @KeepForBindingOrReflection
    public int getFormTemplate()
    {
        LinkedOrganization org = ApplicationSettings.getInstance().getOrganization();
        // The checks run in order and the first match wins: an SSO organization that links to the
        // portal gets the SSO link form even when recovery uses HINT. Otherwise HINT selects the
        // hint form, a list with two questions selects the question list, and a null list falls
        // through to the single question form.
        if (org.isSso() && org.getSsoActivationMethod() == SSOActivationMethodEnum.LINK_TO_PORTAL)
            return R.layout.mychart_form_with_ssolink;
        else if (PasswordRecoveryMethod == MyChartPasswordRecoveryMethodEnum.HINT)
            return R.layout.mychart_form_with_hint;
        else if (hasResetQuestions())
            return R.layout.mychart_form_with_questionlist;
        else
            return R.layout.mychart_form_with_question;
    }
}
