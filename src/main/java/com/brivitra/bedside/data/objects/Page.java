/*
 * A list of page items that also carries a title, a description and a header-display flag, exposed
 * through annotated getters that binding or reflection reads. hasTitle and hasDescription return
 * false whenever StringUtils.isBlank judges the text blank.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class Page<T> extends ArrayList<T>
{
    /**
     * Defaults to true, so the header shows unless it is switched off.
     */
    protected boolean displayHeader = true;
    public void setDisplayHeader(boolean displayHeader) { this.displayHeader = displayHeader; }
    @KeepForBindingOrReflection
    public boolean getDisplayHeader() { return this.displayHeader; }

    /**
     * Has no setter here; being protected, it can only be assigned by subclasses or by classes in
     * this package.
     */
    protected String pageDescription;
    @KeepForBindingOrReflection
    public String getPageDescription() { return this.pageDescription; }

    protected String pageTitle;
    @KeepForBindingOrReflection
    public String getPageTitle() { return this.pageTitle; }

    public void setPageTitle(String title)
    {
        this.pageTitle = title;
    }

    @KeepForBindingOrReflection
    public boolean hasDescription() { return !StringUtils.isBlank(this.getPageDescription()); }

    @KeepForBindingOrReflection
    public boolean hasTitle() { return !StringUtils.isBlank(this.getPageTitle()); }

}
