/*
 * Records which options of one choice are selected, keyed by option id, so selections can be
 * added, removed and compared. It can be seeded from a ChoiceUIModel's checked options.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceSelectionUIModel {
    public HashMap<String, OptionUIModel> Options = new HashMap<>();
    public String Id;

    public ChoiceSelectionUIModel() {}

    public ChoiceSelectionUIModel(ChoiceUIModel choice) {
        Options = new HashMap<>();
        // A null choice leaves an empty map and a null Id; a null option list keeps the choice's
        // Id with no options.
        if (choice == null) {
            return;
        }

        Id = choice.getId();

        ArrayList<OptionUIModel> options = choice.getOptionUIModels();
        if (options == null) {
            return;
        }

        for (OptionUIModel opt : options) {
            // Only checked options with non-blank ids are kept; for a repeated id, the later
            // option replaces the earlier one.
            if (opt.getIsChecked() && !StringUtils.isBlank(opt.getIdOrEmpty())) {
                Options.put(opt.getIdOrEmpty(), opt);
            }
        }
    }

    public void addOption(OptionUIModel option) {
        if (option == null) {
            return;
        }

        if (StringUtils.isBlank(option.getIdOrEmpty())) {
            return;
        }

        if (Options == null) {
            return;
        }

        // Unlike the constructor, a repeated id keeps the option already stored.
        if (!Options.containsKey(option.getIdOrEmpty())) {
            Options.put(option.getIdOrEmpty(), option);
        }
    }

    public void removeOption(OptionUIModel option) {
        if (option == null) {
            return;
        }

        if (StringUtils.isBlank(option.getIdOrEmpty())) {
            return;
        }

        if (Options == null) {
            return;
        }

        // Removal is by id, so a different object with the same id is removed too.
        Options.remove(option.getIdOrEmpty());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        ChoiceSelectionUIModel other = (ChoiceSelectionUIModel) obj;

        // Equal when the option maps match (by key and by OptionUIModel.equals) and the Ids match,
        // with null equal only to null.
        if (Options == null) {
            if (other.Options != null) {
                return false;
            }
        } else if (!Options.equals(other.Options)) {
            return false;
        }

        if (Id == null) {
            if (other.Id != null) {
                return false;
            }
        } else if (!Id.equals(other.Id)) {
            return false;
        }

        return true;
    }
}
