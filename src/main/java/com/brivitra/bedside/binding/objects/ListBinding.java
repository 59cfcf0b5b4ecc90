package com.brivitra.bedside.binding.objects;

import com.brivitra.bedside.utilities.BindingUtils;

/**
 * Generates a list from source data; handles a number of special formatting cases specific to
 * list functionality.
 */
public class ListBinding extends BasicBinding {

    private BindableResource firstResource;
    private BindableResource secondResource;

    /**
     * Instantiates a new list binding
     * @param source Source object for binding
     * @param attributeValue String specifying binding key
     */
    public ListBinding(Object source, String attributeValue) {
        // Expects "property|first|second"; for example, "items|r1" fills only property and
        // firstResource. The whole string is not a property name, so the super lookup is skipped.
        String[] bindTokens = attributeValue.split("\\|");

        // An input of "|" splits to an empty array because trailing empty strings are dropped,
        // which leaves every field null.
        if (bindTokens.length > 0)
            property = BindingUtils.findProperty(source, bindTokens[0]);

        if (bindTokens.length > 1)
            firstResource = BindingUtils.parseResource(bindTokens[1]);

        if (bindTokens.length > 2)
            secondResource = BindingUtils.parseResource(bindTokens[2]);
    }

    /**
     * Gets the second resource if specified
     */
    public BindableResource getSecondResource() {
        return secondResource;
    }

    /**
     * Gets the first resource
     */
    public BindableResource getFirstResource() {
        return firstResource;
    }
}
