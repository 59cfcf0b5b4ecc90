/*
 * Decides which menu features can be shown and builds the pane fragment for each.
 * isFeatureAvailable answers the four custom menu types from the menu item's own definitions
 * alone; every other feature must first pass the current user's feature grant when the application
 * context is primary, then a per-feature rule, most of which require a current admission that is
 * open and currently admitted. createPaneFragment defers first to component-served features, then
 * builds custom panes with their definition as view model, and finally maps built-in features to a
 * fresh pane or null. Both read the application instance and the settings singleton, so answers
 * follow whichever user, patient and admission are current at call time.
 */
package com.brivitra.bedside.content;

import android.content.Context;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.content.panes.AdmissionSelectionPaneFragment;
import com.brivitra.bedside.content.panes.CareteamPaneFragment;
import com.brivitra.bedside.content.panes.ComponentHostPaneFragment;
import com.brivitra.bedside.content.panes.ConsentsPaneFragment;
import com.brivitra.bedside.content.panes.CustomApplicationPaneFragment;
import com.brivitra.bedside.content.panes.CustomGroupPaneFragment;
import com.brivitra.bedside.content.panes.CustomMediaPaneFragment;
import com.brivitra.bedside.content.panes.DiningPaneFragment;
import com.brivitra.bedside.content.panes.EducationPaneFragment;
import com.brivitra.bedside.content.panes.HealthMetricsPaneFragment;
import com.brivitra.bedside.content.panes.MessagesPaneFragment;
import com.brivitra.bedside.content.panes.MyChartPaneFragment;
import com.brivitra.bedside.content.panes.NotesPaneFragment;
import com.brivitra.bedside.content.panes.QuestionnairesPaneFragment;
import com.brivitra.bedside.content.panes.RequestsPaneFragment;
import com.brivitra.bedside.content.panes.SchedulePaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.SSOActivationMethodEnum;
import com.brivitra.bedside.interfaces.types.MediaProvider;
import com.brivitra.bedside.interfaces.types.UriProvider;
import com.brivitra.bedside.uimodels.menu.ApplicationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.MediaDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;
import com.brivitra.bedside.utilities.ComponentUtils;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * Has only static methods and no fields, so it keeps no state of its own.
 */
public class PaneFragmentFactory {
    /**
     * A null feature is unavailable. menuItem is dereferenced only for the four custom types, so
     * other features can be checked with a null menu item.
     */
    public static boolean isFeatureAvailable(BedsideFeatureEnum feature,
                                             MenuItemUIModel menuItem) {
    	
        if (feature == null) {
            return false;
        }
        
    	// Custom types bypass the user grant below: an app needs a definition with values, an
    	// integration one for which hasFdiRecord is true, media a non-blank URL, and a group is
    	// always available.
    	switch(feature){
	    	case CUSTOMAPP:
                return menuItem.AppDef != null && menuItem.AppDef.hasValues();
            case CUSTOMGROUP:
                return true;
            case CUSTOMINTEGRATION:
                return menuItem.IntegrationDef != null && menuItem.IntegrationDef.hasFdiRecord();
            case CUSTOMMEDIA:
                return menuItem.MediaDef != null && !StringUtils.isBlank(menuItem.MediaDef.URL);
            default:
                break;
    	};
    	
    	// In a primary context a feature the current user lacks is rejected before any per-feature
    	// rule; outside a primary context this gate is skipped. For example, DINING in a primary
    	// context needs both the user grant and an open, currently admitted admission.
    	if (BedsideApplication.instance.isContextPrimary() && !BedsideApplication.instance
                .getCurrentUser().hasFeature(feature)) {
            return false;
        }
    	    	
    	// EDUCATION, NOTES and RESULTS need only the grant above; any feature not listed falls
    	// through to false.
    	switch (feature) {
	        case CARETEAM:
	            return isCareteamAvailable();
	        case CHECKLIST:
	            return isChecklistAvailable();
	        case CONSENTS:
	            return isConsentsAvailable();
	        case CONTINUINGCARE:
	            return isContinuingCareAvailable();
	        case DINING:
	            return isDiningAvailable();
	        case AFTERVISITSUMMARY:
	            return isAfterVisitSummaryAvailable();
	        case EDUCATION:
	            return true;
	        case MESSAGES:
	            return isMessagesAvailable();
	        case MYCHARTSETUP:
	            return isMyChartAvailable();
	        case NOTES:
	            return true;
	        case PROXYACCESS:
	            return isProxyAccessAvailable();
	        case QUESTIONNAIRES:
	            return isQuestionnairesAvailable();
	        case REQUESTS:
	            return isRequestsAvailable();
	        case RESULTS:
	            return true;
	        case SCHEDULE:
	            return isScheduleAvailable();
            case VISITS:
                return hasMultipleAdmissions();
	        case FRIENDSANDFAMILYUPDATES:
	            return isFriendsAndFamilyAvailable();
	        default:
	            break;
        }
    	return false;
    }

    /**
     * Shared rule for most helpers below: no current admission means unavailable, otherwise the
     * admission must be open and currently admitted.
     */
    private static boolean isChecklistAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }
    private static boolean isFriendsAndFamilyAvailable() {
        if (BedsideApplication.instance.getCurrentAdmission() == null)
        {
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }
    private static boolean isAfterVisitSummaryAvailable() {
        if (BedsideApplication.instance.getCurrentAdmission() == null)
        {
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isCareteamAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isConsentsAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isContinuingCareAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }
    
    /**
     * Unlike the other admission checks, dining also needs a primary context, so outside one it is
     * unavailable even with an open admission.
     */
    private static boolean isDiningAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
    	return BedsideApplication.instance.getCurrentAdmission()
    			.isOpenAndCurrentlyAdmitted() && BedsideApplication.instance.isContextPrimary();
    }

    private static boolean isMessagesAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    /**
     * Available whenever isSso is false or the activation method is anything but
     * DISALLOW_ACTIVATION. Only an organization with isSso true that disallows activation falls
     * back to the current user's own hasMyChart flag.
     */
    private static boolean isMyChartAvailable() {
        LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
        LinkedUser user = BedsideApplication.instance.getCurrentUser();
        if (!organization.isSso() ||
                organization.getSsoActivationMethod() != SSOActivationMethodEnum.DISALLOW_ACTIVATION) {
            return true;
        }

        return user.hasMyChart();
    }

    /**
     * Needs a current patient, a primary context and more than one admission in settings; with
     * exactly one admission the result is false.
     */
    private static boolean hasMultipleAdmissions() {
        return BedsideApplication.instance.getCurrentPatient() != null &&
               BedsideApplication.instance.isContextPrimary() &&
               ApplicationSettings.getInstance().getAdmissions() != null &&
               ApplicationSettings.getInstance().getAdmissions().size() > 1;
    }

    private static boolean isProxyAccessAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isQuestionnairesAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isRequestsAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null){
            return false;
        }
        return BedsideApplication.instance.getCurrentAdmission()
                .isOpenAndCurrentlyAdmitted();
    }

    private static boolean isScheduleAvailable() {
        if(BedsideApplication.instance.getCurrentAdmission() == null)
        {
            return false;
        }

        return BedsideApplication.instance.getCurrentAdmission().isOpenAndCurrentlyAdmitted();
    }

    /**
     * Creates a new instance of a pane based on the feature.</p>
     * When no pane exists for the feature, null is returned.
     *
     * @param context The context to create any prerequisite objects
     * @param menuItem The menu item whose feature a Pane should be created for
     * @return A new instance of a fragment or subfragment of PaneFragment that corresponds to the
     * given feature
     *
     * @see com.brivitra.bedside.enums.BedsideFeatureEnum
     */
    public static PaneFragment<?> createPaneFragment(Context context, MenuItemUIModel menuItem) {
        // Component-served features take precedence: the fragment from ComponentUtils is wrapped
        // in a host pane and none of the cases below are consulted.
        if(ComponentUtils.isFeatureEnabled(menuItem.Feature)){
            return ComponentHostPaneFragment.wrapFragment(ComponentUtils.getFeatureFragment(context, menuItem.Feature));
        }
        // The first switch covers the custom types, whose panes are built from the menu item's
        // definitions.
        PaneFragment<?> frag = null;
        switch(menuItem.Feature){
            case CUSTOMAPP:
                frag = createCustomApplicationPane(menuItem.AppDef);
                break;
            case CUSTOMGROUP: {
                PaneFragment<MenuUIModel> groupPane = new CustomGroupPaneFragment();
                // The group's child items become the view model that the pane binds in initContent
                // or at once if already ready.
                groupPane.setViewModel(menuItem.GroupItems);
                frag = groupPane;
                break;
            }
            case CUSTOMINTEGRATION:
                // An integration with a package opens as an application pane, otherwise as a media
                // pane; the same definition is passed as a UriProvider or as a MediaProvider.
                frag = menuItem.IntegrationDef.hasPackage() ?
                    createCustomApplicationPane(menuItem.IntegrationDef) :
                    createCustomMediaPane(menuItem, menuItem.IntegrationDef);
                break;
            case CUSTOMMEDIA:
                frag = createCustomMediaPane(menuItem, menuItem.MediaDef);
                break;
            default:
                break;
        }
        // Each custom case above always builds a pane, so only built-in features reach the second
        // switch.
        if(frag != null){
            return frag;
        }

        // Features without a case here and not served by components, such as CHECKLIST or
        // PROXYACCESS, leave frag null and the method returns null.
        switch (menuItem.Feature) {
            case CARETEAM:
                frag = new CareteamPaneFragment();
                break;
            case CONSENTS:
                frag = new ConsentsPaneFragment();
                break;
            case EDUCATION:
                // Returns directly; the result is the same as assigning frag and breaking.
                return new EducationPaneFragment();
            case MESSAGES:
                frag = new MessagesPaneFragment();
                break;
            case MYCHARTSETUP:
                frag =  new MyChartPaneFragment();
                break;
            case NOTES:
                frag = new NotesPaneFragment();
                break;
            case QUESTIONNAIRES:
                frag = new QuestionnairesPaneFragment();
                break;
            case REQUESTS:
                frag = new RequestsPaneFragment();
                break;
            case RESULTS:
                frag = new HealthMetricsPaneFragment();
                break;
            case SCHEDULE:
                frag = new SchedulePaneFragment();
                break;
            case VISITS:
                frag = new AdmissionSelectionPaneFragment();
                break;
            case DINING:
                frag = new DiningPaneFragment();
                break;
            default:
                break;
        }
        return frag;
    }
    /**
     * The URI provider becomes the pane's view model.
     */
    private static CustomApplicationPaneFragment createCustomApplicationPane(UriProvider uriprovider){
        CustomApplicationPaneFragment result = new CustomApplicationPaneFragment();
        result.setViewModel(uriprovider);
        return result;
    }
    /**
     * Media panes receive the whole menu item as well as the provider, whereas application panes
     * get only their provider.
     */
    private static CustomMediaPaneFragment createCustomMediaPane(MenuItemUIModel menuItem,
                                                                 MediaProvider mediaprovider){
        CustomMediaPaneFragment result = new CustomMediaPaneFragment();
        result.setMenuItem(menuItem);
        result.setViewModel(mediaprovider);
        return result;
    }

}
