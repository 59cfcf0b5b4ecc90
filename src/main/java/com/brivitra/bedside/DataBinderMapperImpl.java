/*
 * Maps layout resource ids to their data binding classes for the layouts of this module. The
 * static block fills layoutIdMap from R.layout ids to the local codes 1 to 26. getDataBinder looks
 * a layout id up there, checks the root view's tag against the one tag string accepted for that
 * layout, and builds the matching binding class. getLayoutId goes the other way, from a tag string
 * back to a layout id, by reflection on R.layout. collectDependencies returns the other mappers
 * that cover layouts this map does not list.
 */
package com.brivitra.bedside;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes run from 1 to 26 and drive the switch in getDataBinder; 0 is never used as a
   * code, because SparseIntArray.get returns 0 for a missing key, and the lookups below read 0 as
   * "not in this map".
   */
  final static int LAYOUT_CARETEAMPANEFRAGMENT = 1;

  final static int LAYOUT_CARETEAMPROVIDERCARD = 2;

  final static int LAYOUT_CARETEAMPROVIDERPOPUP = 3;

  final static int LAYOUT_CARETEAMPROVIDERQUESTIONITEM = 4;

  final static int LAYOUT_HOMELINKEDMEDICATIONGROUP = 5;

  final static int LAYOUT_HOMEMEDICATIONITEM = 6;

  final static int LAYOUT_HOMEMEDICATIONLIST = 7;

  final static int LAYOUT_HOMEPANEFRAGMENT = 8;

  final static int LAYOUT_HOMEPATIENTCARD = 9;

  final static int LAYOUT_HOMEPROBLEMITEM = 10;

  final static int LAYOUT_HOMEPROBLEMLIST = 11;

  final static int LAYOUT_HOMEPROBLEMLISTSUBHEADER = 12;

  final static int LAYOUT_HOMEVITALGROUP = 13;

  final static int LAYOUT_HOMEVITALREADINGBUTTON = 14;

  final static int LAYOUT_LINKINGPROXYRELATIONSHIPSCREEN = 15;

  final static int LAYOUT_LINKINGRELATIONSHIPITEM = 16;

  final static int LAYOUT_MENUFRAGMENT = 17;

  final static int LAYOUT_PATIENTPICKERCIRCLE = 18;

  final static int LAYOUT_PATIENTPICKERFRAGMENT = 19;

  final static int LAYOUT_PATIENTPICKERITEM = 20;

  final static int LAYOUT_PROFILEPATIENTCARD = 21;

  final static int LAYOUT_PROFILEPOPUP = 22;

  final static int LAYOUT_PROFILEPROXYRELATIONSHIPSPINNERITEM = 23;

  final static int LAYOUT_PROFILEUSERCARD = 24;

  final static int LAYOUT_RESULTSPANEFRAGMENT = 25;

  final static int LAYOUT_UTILSDATABINDINGSHAREDVARIABLES = 26;

  /**
   * Keyed by R.layout resource id, holding one of the local codes above; it is filled once in the
   * static block and only read after that.
   */
  private static final SparseIntArray layoutIdMap;

  static {
    SparseIntArray layoutIds;
    // The initial capacity of 26 matches the number of layouts put into the map below, one per
    // local code.
    layoutIds = new SparseIntArray(26);
    layoutIds.put(R.layout.careteam_pane_fragment, LAYOUT_CARETEAMPANEFRAGMENT);
    layoutIds.put(R.layout.careteam_provider_card, LAYOUT_CARETEAMPROVIDERCARD);
    layoutIds.put(R.layout.careteam_provider_popup, LAYOUT_CARETEAMPROVIDERPOPUP);
    layoutIds.put(R.layout.careteam_provider_question_item, LAYOUT_CARETEAMPROVIDERQUESTIONITEM);
    layoutIds.put(R.layout.home_linked_medication_group, LAYOUT_HOMELINKEDMEDICATIONGROUP);
    layoutIds.put(R.layout.home_medication_item, LAYOUT_HOMEMEDICATIONITEM);
    layoutIds.put(R.layout.home_medication_list, LAYOUT_HOMEMEDICATIONLIST);
    layoutIds.put(R.layout.home_pane_fragment, LAYOUT_HOMEPANEFRAGMENT);
    layoutIds.put(R.layout.home_patient_card, LAYOUT_HOMEPATIENTCARD);
    layoutIds.put(R.layout.home_problem_item, LAYOUT_HOMEPROBLEMITEM);
    layoutIds.put(R.layout.home_problem_list, LAYOUT_HOMEPROBLEMLIST);
    layoutIds.put(R.layout.home_problem_list_subheader, LAYOUT_HOMEPROBLEMLISTSUBHEADER);
    layoutIds.put(R.layout.home_vital_group, LAYOUT_HOMEVITALGROUP);
    layoutIds.put(R.layout.home_vital_reading_button, LAYOUT_HOMEVITALREADINGBUTTON);
    layoutIds.put(R.layout.linking_proxy_relationship_screen, LAYOUT_LINKINGPROXYRELATIONSHIPSCREEN);
    layoutIds.put(R.layout.linking_relationship_item, LAYOUT_LINKINGRELATIONSHIPITEM);
    layoutIds.put(R.layout.menu_fragment, LAYOUT_MENUFRAGMENT);
    layoutIds.put(R.layout.patient_picker_circle, LAYOUT_PATIENTPICKERCIRCLE);
    layoutIds.put(R.layout.patient_picker_fragment, LAYOUT_PATIENTPICKERFRAGMENT);
    layoutIds.put(R.layout.patient_picker_item, LAYOUT_PATIENTPICKERITEM);
    layoutIds.put(R.layout.profile_patient_card, LAYOUT_PROFILEPATIENTCARD);
    layoutIds.put(R.layout.profile_popup, LAYOUT_PROFILEPOPUP);
    layoutIds.put(R.layout.profile_proxy_relationship_spinner_item, LAYOUT_PROFILEPROXYRELATIONSHIPSPINNERITEM);
    layoutIds.put(R.layout.profile_user_card, LAYOUT_PROFILEUSERCARD);
    layoutIds.put(R.layout.results_pane_fragment, LAYOUT_RESULTSPANEFRAGMENT);
    layoutIds.put(R.layout.utils_databinding_shared_variables, LAYOUT_UTILSDATABINDINGSHAREDVARIABLES);
    layoutIdMap = layoutIds;
  }

  /**
   * A new list holding both mappers is built on each call; nothing is cached here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These cover layouts from the base adapters library and the com.brivitra.android module, which
    // this map does not list.
    ArrayList<DataBinderMapper> mappers;
    mappers = new ArrayList<DataBinderMapper>(2);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.brivitra.android.DataBinderMapperImpl());
    return mappers;
  }

  /**
   * Turns a layout id and its inflated root view into the binding object for that layout; the tag
   * check ties the view to the exact layout file it was inflated from.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId;
    // A layout id that is not in the map gives 0, skips the whole block and falls through to
    // return null.
    localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag;
      tag = view.getTag();
      // For a mapped layout, a missing tag is treated as an error rather than as a miss, so this
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every one of the 26 local codes has a case, so a mapped layout always either returns a
      // binding or throws. Seven layouts accept only a layout-sw600dp tag: careteam_pane_fragment,
      // careteam_provider_popup, home_pane_fragment, linking_proxy_relationship_screen,
      // menu_fragment, profile_popup and results_pane_fragment. The other nineteen accept only the
      // plain layout folder tag.
      switch(localizedLayoutId) {
        case (LAYOUT_CARETEAMPANEFRAGMENT): {
          // For example, a careteam_pane_fragment root tagged "layout/careteam_pane_fragment_0" is
          // rejected here, because only the sw600dp folder tag is accepted.
          if(!"layout-sw600dp/careteam_pane_fragment_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for careteam_pane_fragment is invalid. Received: " + tag);
          }
          // The binding receives the same component and root view that were passed in.
          return new com.brivitra.bedside.databinding.CareteamPaneFragmentBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_CARETEAMPROVIDERCARD): {
          // The provider card accepts only the plain layout folder tag, unlike the care team pane
          // and popup around it.
          if(!"layout/careteam_provider_card_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for careteam_provider_card is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.CareteamProviderCardBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_CARETEAMPROVIDERPOPUP): {
          if(!"layout-sw600dp/careteam_provider_popup_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for careteam_provider_popup is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.CareteamProviderPopupBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_CARETEAMPROVIDERQUESTIONITEM): {
          if(!"layout/careteam_provider_question_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for careteam_provider_question_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.CareteamProviderQuestionItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMELINKEDMEDICATIONGROUP): {
          if(!"layout/home_linked_medication_group_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_linked_medication_group is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeLinkedMedicationGroupBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEMEDICATIONITEM): {
          if(!"layout/home_medication_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_medication_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeMedicationItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEMEDICATIONLIST): {
          if(!"layout/home_medication_list_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_medication_list is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeMedicationListBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEPANEFRAGMENT): {
          // As with the care team pane, the home pane is accepted only with its sw600dp folder
          // tag.
          if(!"layout-sw600dp/home_pane_fragment_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_pane_fragment is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomePaneFragmentBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEPATIENTCARD): {
          if(!"layout/home_patient_card_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_patient_card is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomePatientCardBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEPROBLEMITEM): {
          if(!"layout/home_problem_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_problem_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeProblemItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEPROBLEMLIST): {
          if(!"layout/home_problem_list_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_problem_list is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeProblemListBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEPROBLEMLISTSUBHEADER): {
          if(!"layout/home_problem_list_subheader_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_problem_list_subheader is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeProblemListSubheaderBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEVITALGROUP): {
          if(!"layout/home_vital_group_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_vital_group is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeVitalGroupBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_HOMEVITALREADINGBUTTON): {
          if(!"layout/home_vital_reading_button_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for home_vital_reading_button is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.HomeVitalReadingButtonBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_LINKINGPROXYRELATIONSHIPSCREEN): {
          // The proxy relationship screen accepts the sw600dp tag, while the relationship item
          // below accepts the plain layout tag.
          if(!"layout-sw600dp/linking_proxy_relationship_screen_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for linking_proxy_relationship_screen is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.LinkingProxyRelationshipScreenBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_LINKINGRELATIONSHIPITEM): {
          if(!"layout/linking_relationship_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for linking_relationship_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.LinkingRelationshipItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_MENUFRAGMENT): {
          if(!"layout-sw600dp/menu_fragment_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for menu_fragment is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.MenuFragmentBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PATIENTPICKERCIRCLE): {
          if(!"layout/patient_picker_circle_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for patient_picker_circle is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.PatientPickerCircleBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PATIENTPICKERFRAGMENT): {
          if(!"layout/patient_picker_fragment_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for patient_picker_fragment is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.PatientPickerFragmentBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PATIENTPICKERITEM): {
          if(!"layout/patient_picker_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for patient_picker_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.PatientPickerItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PROFILEPATIENTCARD): {
          if(!"layout/profile_patient_card_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for profile_patient_card is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.ProfilePatientCardBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PROFILEPOPUP): {
          // The profile popup accepts the sw600dp tag, while the profile cards and the spinner
          // item around it accept the plain layout tag.
          if(!"layout-sw600dp/profile_popup_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for profile_popup is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.ProfilePopupBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PROFILEPROXYRELATIONSHIPSPINNERITEM): {
          if(!"layout/profile_proxy_relationship_spinner_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for profile_proxy_relationship_spinner_item is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.ProfileProxyRelationshipSpinnerItemBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_PROFILEUSERCARD): {
          if(!"layout/profile_user_card_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for profile_user_card is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.ProfileUserCardBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_RESULTSPANEFRAGMENT): {
          if(!"layout-sw600dp/results_pane_fragment_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for results_pane_fragment is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.ResultsPaneFragmentBindingImpl(bindingComponent, view);
        }
        case (LAYOUT_UTILSDATABINDINGSHAREDVARIABLES): {
          // The shared-variables layout is handled like the other plain-folder layouts and gets
          // its own binding class.
          if(!"layout/utils_databinding_shared_variables_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for utils_databinding_shared_variables is invalid. Received: " + tag);
          }
          return new com.brivitra.bedside.databinding.UtilsDatabindingSharedVariablesBindingImpl(bindingComponent, view);
        }
      }
    }
    // Reached only for a layout id with no local code, meaning one not put into the static block.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    int localizedLayoutId;
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    localizedLayoutId = layoutIdMap.get(layoutId);
    // For a mapped layout, the first view must carry a tag, or this throws. No binding is ever
    // built here: every path through this method returns null or throws.
    if(localizedLayoutId > 0) {
      final Object tag;
      tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Tags have the form "folder/layoutname_0"; the name gives the layout when this module maps it.
    if (tag == null || tag.indexOf('/') < 0 || tag.lastIndexOf('_') <= tag.indexOf('/')) {
      // Example: "layout/home_problem_item_0" passes, since '/' is at index 6 and the last '_'
      // comes after it. "home_problem_item" has no '/' and returns 0, and so does a tag whose only
      // '_' comes before the '/'.
      return 0;
    }
    try {
      // The text between the first '/' and the last '_' is read as a field name of R.layout. For
      // "layout-sw600dp/profile_popup_0" that is "profile_popup", and the static int value of that
      // field is the resource id.
      int id = R.layout.class.getField(tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'))).getInt(null);
      // A field that exists in R.layout but is not in layoutIdMap gives 0, so only layouts this
      // module maps are reported.
      return layoutIdMap.get(id) > 0 ? id : 0;
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // This module keeps no names for its variable ids.
    return null;
  }
}
