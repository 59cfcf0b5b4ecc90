/*
 * Pairs two Pages for side-by-side display and gives binding accessors that tolerate a null page:
 * a missing page yields an empty string for its title and description and false for its show
 * flags. showSecondPageTitle also hides the second title when the first page has the same
 * non-blank title; for example, both titled "Labs" gives false, while an untitled first page gives
 * true. The comparison is an exact, case-sensitive equals.
 */
package com.brivitra.bedside.data.objects;

import android.util.Pair;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

public class PagePair extends Pair<Page<? extends Object>, Page<? extends Object>>
{
    public PagePair(Page<? extends Object> first, Page<? extends Object> second)
    {
        super(first, second);
    }

    /**
     * The empty string is returned only for a missing page; a present page with no description set
     * returns null.
     */
    @KeepForBindingOrReflection
    public String getFirstPageDescription() { return this.first == null ? "" : this.first.getPageDescription(); }

    @KeepForBindingOrReflection
    public String getFirstPageTitle() { return this.first == null ? "" : this.first.getPageTitle(); }

    @KeepForBindingOrReflection
    public String getSecondPageDescription() { return this.second == null ? "" : this.second.getPageDescription(); }

    @KeepForBindingOrReflection
    public String getSecondPageTitle() { return this.second == null ? "" : this.second.getPageTitle(); }

    @KeepForBindingOrReflection
    public boolean showFirstPageDescription() { return this.first == null ? false : this.first.hasDescription(); }

    @KeepForBindingOrReflection
    public boolean showFirstPageTitle() { return this.first == null ? false : this.first.hasTitle(); }

    /**
     * Unlike the second title, the second description is not compared with the first, so an
     * identical description is shown twice.
     */
    @KeepForBindingOrReflection
    public boolean showSecondPageDescription() { return this.second == null ? false : this.second.hasDescription(); }

    // Hidden when it would only repeat the first page's title
    @KeepForBindingOrReflection
    public boolean showSecondPageTitle() { return this.second == null ? false : this.second.hasTitle() && (this.first == null || !this.first.hasTitle() || !this.getFirstPageTitle().equals(this.getSecondPageTitle())); }
}
