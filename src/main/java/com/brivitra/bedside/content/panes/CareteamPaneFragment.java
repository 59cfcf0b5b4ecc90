package com.brivitra.bedside.content.panes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.ViewProviderPopupFragment;
import com.brivitra.bedside.databinding.CareteamPaneFragmentBinding;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * View to display the list of care team providers attached to the current patient. Each
 * provider can be clicked on to see more details.
 */
public class CareteamPaneFragment extends PaneFragment<CareTeamUIModel> {
    /** Binding object that will update the contents of the view. */
    private CareteamPaneFragmentBinding binding;

    /**
     * Listener to call when a provider is selected.
     */
    public interface MemberSelectListener {
        /** Called when a care team provider is selected. */
        void onMemberSelected(CareTeamMemberUIModel member);
    }

    /** Listener for provider selection. */
    private MemberSelectListener memberListener = new MemberSelectListener() {
        @Override
        public void onMemberSelected(CareTeamMemberUIModel member) {
            showMemberPopup(member);
        }
    };

    /** Shows the popup fragment with the provider's details. */
    private void showMemberPopup(CareTeamMemberUIModel member) {
        ViewProviderPopupFragment popup = ViewProviderPopupFragment.newInstance(member);
        popup.show(getActivity());
    }

    /** Listener for ViewModel changes. */
    private CareTeamUIModel.CareTeamChangeListener modelListener = new CareTeamUIModel.CareTeamChangeListener() {
        @Override
        public void onSortingChanged() {
            // Rebinds so the list shows the new sort order.
            bindModel();
        }

        @Override
        public void onFilterChanged() {
            // Rebinds so the list shows the new filter.
            bindModel();
        }
    };

    /** Figures the correct column count for the {@link RecyclerView} and updates it as necessary. */
    private void updateColumnCount() {
        if (binding == null) return;
        RecyclerView careteamList = binding.providerList;
        if (careteamList == null) return;

        // Figure out how many columns make the most sense given the width of the list and the preferred width of each item.
        int screenWidth = careteamList.getWidth();
        int itemWidth = (int)getActivity().getResources().getDimension(R.dimen.careteam_item_width);
        // Uses at least one column, so a list narrower than one item, or one not yet laid out
        // (width 0), still shows items. Example: a width of 1000 px and an item width of 300 px
        // gives 3 columns.
        int colCount = Math.max(screenWidth / itemWidth, 1);

        // Only update the layout manager if the number of columns has changed.
        int currentColumns = 0;
        // Any other layout manager counts as 0 columns, so it is always replaced with a grid.
        if (careteamList.getLayoutManager() != null && careteamList.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager glm = ((GridLayoutManager) careteamList.getLayoutManager());
            currentColumns = glm.getSpanCount();
        }

        // This is also called from the layout change listener, and setting a layout manager
        // requests another layout. Replacing it only when the span changes keeps that from
        // repeating.
        if (currentColumns != colCount) {
            GridLayoutManager layout = new GridLayoutManager(getActivity(), colCount);
            careteamList.setLayoutManager(layout);

            // Rebinds the items so they are laid out under the new span count.
            if(careteamList.getAdapter() != null)
                careteamList.getAdapter().notifyDataSetChanged();
        }
    }

    /** Binds the view to the ViewModel and sets up its listeners. */
    private void setupBinding() {
        if (binding == null) return;

        // Sets the listener before the model is bound, so items are clickable as soon as they
        // appear.
        binding.setListener(memberListener);
        updateColumnCount();
        // Recomputes the columns whenever the list's bounds change, for example on rotation or a
        // split-screen resize.
        binding.providerList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateColumnCount();
            }
        });
        bindModel();
    }

    /** Actually attaches the valid ViewModel to data binding. */
    private void bindModel() {
        // Binding needs both the view model and the inflated view. Whichever arrives second
        // completes the binding.
        if(getViewModel() == null) return;
        if(binding == null) return;

        binding.setModel(getViewModel());
    }

    /** Refreshes the content of the pane. */
    @Override
    protected void refreshContent() {
        CareTeamUIModel.refreshAll(false, this, getOverlay());
    }

    @Override
    public void onPaneClosing() {
       // Do nothing.
    }

    /** Inflates the pane's content. */
    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Attaches the inflated view directly to the container.
        binding = CareteamPaneFragmentBinding.inflate(inflater, container, true);
        setupBinding();
    }

    /** Performs any operations needed when the fragment is loaded. */
    @Override
    public void onLoadContent() {
        // Do nothing.
    }

    /** Performs any operations needed when the fragment is unloaded. */
    @Override
    protected void onUnloadContent() {
        // Do nothing.
    }

    /** Performs any operations needed when the fragment is initialized. */
    @Override
    protected void onInitContent() {
        // Do nothing.
    }

    /** Binds the ViewModel to the view. */
    @Override
    protected void bindViewModel(CareTeamUIModel viewModel) {
        // Registers for sort and filter changes before the first bind, so later changes rebind the
        // list.
        viewModel.setChangeListener(modelListener);
        setupBinding();
        showContent();
    }

    /** Retrieves the ID of the pane's content. */
    @Override
    public int getContentId() {
        return R.layout.careteam_pane_fragment;
    }

    /** Performs any operations needed when the fragment is started. */
    @Override
    public void onStart() {
        super.onStart();
    }

    /** Gets the tutorial ID for the current pane. */
    @Override
    public int getTutorialId() {
        CareTeamUIModel model = getViewModel();
        // Returns 0 when there is no model or the care team is empty. Otherwise the layout ID is
        // used as the tutorial ID.
        if (model == null || model.getAllProviders().size() == 0) {
            return 0;
        }
        return getContentId();
    }

    /** Gets the appropriate text to use during a spinner overlay if the content pane fails to load. */
    @Override
    public CharSequence getErrorMessage() {
        return StringUtils.formatResourceForUser(R.string.careteam_content_loading_error_message);
    }

    /** Gets the appropriate text to use during the spinner overlay while the content pane loads. */
    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.careteam_content_loading_message);
    }
}
