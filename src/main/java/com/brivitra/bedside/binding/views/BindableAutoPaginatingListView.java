/*
 * Splits a bound list of pages into screen-sized pages and shows them two at a time, with a seek
 * bar and left and right arrows to move between pairs. bindResourceList stores the pages and the
 * item layout, then measurePages starts a MeasureTask that measures each item off the UI thread
 * and tells the page store where to cut pages. When the task finishes, buildPairs groups the pages
 * into pairs, rebinds the seek bar and shows a pair through setDisplayedChild. Layout changes
 * repost the measuring, so pages are cut again when the size changes. setDisplayedChild alternates
 * between two inflated panes, rebinding the hidden one and hiding the other.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.data.objects.Page;
import com.brivitra.bedside.data.objects.PagePair;
import com.brivitra.bedside.interfaces.listeners.IndexListener;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.CountingStore;
import com.brivitra.bedside.interfaces.types.Enablable;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BindableAutoPaginatingListView extends FrameLayout
    implements BindingTarget, BedsideActivityAware
{
    /**
     * Layout inflated for each two-page pane and for the measuring pass, shared by all instances.
     */
    private static int defaultPageLayout = R.layout.page_detail;

    private BedsideActivity activity;
    private Bindings bindings;

    private BindableSeekBar seekBar;
    private BindableImageView leftImage;
    private BindableImageView rightImage;

    private FrameLayout mainLayout;

    /**
     * True while the user drags the seek bar thumb; setDisplayedChild ignores every call until the
     * drag ends.
     */
    protected boolean tracking = false;
    /**
     * Index of the shown page pair, or -1 before any pair is shown; setDefaultSelection can preset
     * it so buildPairs opens at that pair.
     */
    private int displayedChild = -1;

    private View pageFrame;
    private IndexListener pageFlippedListener;

    /**
     * The pane on screen and the pane last hidden; the hidden one is reused for the next flip, so
     * at most two panes are inflated.
     */
    private View currentPane;
    private View previousPane;

    /**
     * pages is the bound store, which must be a CountingStore of Page objects; pagePairs holds
     * those pages two by two for the seek bar.
     */
    private ArrayList<PagePair> pagePairs;
    private ArrayList<Page<?>> pages;
    /**
     * Item layout for each list entry, taken from the bound list resource; while it is 0,
     * measuring and page changes do nothing.
     */
    private int resourceId;
    private Object dataContext;

    /**
     * Posted after layout so measuring runs once the view has a width, always using the last bound
     * pages.
     */
    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run()
        {
            measurePages(pages);
        }
    };

    /**
     * Still 0 when the constructor passes it to the seek bar, because setSeekBarThumbLayout can
     * only run after construction.
     */
    private int thumbLayoutResource = 0;

    public BindableAutoPaginatingListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.bindings = new Bindings(context, attrs);

        // The frame holds the page area, both arrow images and the seek bar; it is added to this
        // view only on the first measuring pass.
        this.pageFrame = ViewUtils.getLayoutInflater(context)
            .inflate(R.layout.page_frame, this, false);
        this.mainLayout = (FrameLayout)pageFrame.findViewById(R.id.mainLayout);

        this.leftImage = (BindableImageView)pageFrame.findViewById(R.id.imageLeft);
        this.rightImage = (BindableImageView)pageFrame.findViewById(R.id.imageRight);

        this.seekBar = (BindableSeekBar)pageFrame.findViewById(R.id.SeekBar);
        this.seekBar.setThumbLayoutResource(thumbLayoutResource);
        // Progress changes during a drag do nothing; the page is switched only when the touch
        // ends, to the pair under the thumb.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                BindableAutoPaginatingListView.this.tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                BindableAutoPaginatingListView.this.tracking = false;
                // tracking is cleared first, otherwise setDisplayedChild would return at once.
                BindableAutoPaginatingListView.this.setDisplayedChild(seekBar.getProgress());
            }

        });

        // Binds the frame with this view as its context object; the activity field has not been
        // set yet at this point.
        ViewBinder.bindView(pageFrame, null, this, getActivity());
    }

    public BedsideActivity getActivity() {
        return activity;
    }

    @Override
    public Bindings getBindings()
    {
        return bindings;
    }

    @Override
    public void bindResourceList(
        ArrayList<?> objects,
        BindableResource listRes,
        BindableResource emptyList,
        Object context)
    {
        // Accepts the list only when it is a CountingStore whose every element is a Page;
        // otherwise the call returns and the earlier pages stay bound. The empty-list resource is
        // not used.
        if (!(objects instanceof CountingStore))
            return;

        for (Object obj : objects) {
            if (!(obj instanceof Page<?>))
                return;
        }

        this.pages = (ArrayList<Page<?>>)objects;

        this.resourceId = listRes.getResourceId();
        this.dataContext = context;

        // Measuring may stop early if the view is not laid out yet; onLayout posts measureRunnable
        // again later.
        measurePages(objects);
    }

    @Override
    public void applyBinding(int id, Object with, Object context)
    {

    }

    @Override
    public void bindLongClickHandler(Method method, Object listener, Object context)
    {

    }

    @Override
    public void bindClickHandler(Method method, Object listener, Object context)
    {

    }

    @KeepForBindingOrReflection
    public void onPageLeftClicked(View view)
    {
        // Arrow handlers step one pair from the seek bar position; at the first pair the -1 is
        // ignored, and past the last pair the index clamps to the shown pair, so nothing changes.
        setDisplayedChild(seekBar.getProgress() - 1);
    }

    @KeepForBindingOrReflection
    public void onPageRightClicked(View view)
    {
        setDisplayedChild(seekBar.getProgress() + 1);
    }

    protected void buildPairs()
    {
        // Pairs consecutive pages: five pages give (0,1), (2,3) and (4, none), three pairs.
        pagePairs = new ArrayList<PagePair>();
        for (int i = 0; i < pages.size(); i += 2) {
            Page<?> left = pages.get(i);
            Page<?> right = null;

            if ((i + 1) < pages.size())
                right = pages.get(i + 1);

            PagePair pair = new PagePair(left, right);
            pagePairs.add(pair);
        }

        if (seekBar != null) {
            // The seek bar and arrows show only when there is more than one pair to move between.
            setControlsVisible(pagePairs.size() > 1);
            ViewBinder.bind(seekBar, pagePairs, getActivity());
            seekBar.notifyStopTracking();
        }

        if (!pagePairs.isEmpty()) {
            // displayedChild is cleared so setDisplayedChild does not skip an unchanged index; the
            // same pair is rebound with the new page cuts, and -1 becomes pair 0.
            int child = displayedChild;
            displayedChild = -1;
            setDisplayedChild(Math.max(child, 0));
        }

        ((CountingStore)pages).reset();
    }

    public int getDisplayedChild()
    {
        return displayedChild;
    }

    public static boolean isPlaceholder(Object obj)
    {
        // True only for an Enablable that reports itself enabled; such items are not measured and
        // splitPages gives each its own page.
        if (obj instanceof Enablable)
            return ((Enablable)obj).isEnabled();
        else
            return false;
    }

    private void measurePages(ArrayList<?> objects)
    {
        // Works in stages across calls: with no width yet it does nothing; on the first call with
        // a width it attaches the page frame and posts itself again so the frame is laid out;
        // after that it measures, provided an item layout is bound.
        if (getMeasuredWidth() == 0)
            return;

        if (this.pageFrame.getParent() == null) {
            addView(this.pageFrame);
            post(measureRunnable);
            return;
        }

        if (this.resourceId == 0)
            return;

        MeasureTask task = new MeasureTask(objects, this.resourceId, this.dataContext, getActivity(), this.mainLayout);
        task.setCompleteListener(new MeasureTask.OnMeasuredListener() {
            @Override
            public void onMeasured()
            {
                buildPairs();
            }

        });

        // buildPairs runs from the task's onPostExecute, and only when measuring returned true.
        AsyncTaskUtils.executeInBackground(task, new Void[0]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Only a changed position or size posts measuring again, so plain relayouts do not cut
        // pages again.
        if (changed) {
            post(this.measureRunnable);
        }
    }

    private void setControlsVisible(boolean visible)
    {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        this.seekBar.setVisibility(vis);
        this.leftImage.setVisibility(vis);
        this.rightImage.setVisibility(vis);
    }

    @Override
    public void setActivity(BedsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void setBoundAlpha(float alpha) {}

    @Override
    public void setBoundBackground(BindableBackground background)
    {
        BindingUtils.applyBackground(this, background);
    }

    @Override
    public void setBoundChecked(boolean checked) {}

    @Override
    public void setBoundImage(BindableImage image) {}

    @Override
    public void setBoundTag(Object tag)
    {
        setTag(tag);
    }

    @Override
    public void setBoundText(Object text) {}

    @Override
    public void setBoundTextColor(BindableColor color) {}

    @Override
    public void setBoundVisibility(int visibility)
    {
        setVisibility(visibility);
    }

    public void setDefaultSelection(int child)
    {
        displayedChild = child;
    }

    public static int getDefaultPageLayout() { return defaultPageLayout; }

    public void setDisplayedChild(int child)
    {
        // Negative indexes are ignored and others clamp to the seek bar maximum: with a maximum of
        // 3, 5 becomes 3. An index equal to the shown pair returns without work.
        if (child < 0)
            return;

        if (this.tracking) return;
        if (this.resourceId == 0) return;

        child = Math.max(Math.min(child, seekBar.getMax()), 0);

        if (child == this.displayedChild) return;
        this.displayedChild = child;
        seekBar.setProgress(child);

        // Reuses the hidden pane when there is one; the first two flips inflate a fresh pane, kept
        // GONE until it is shown.
        View nextPane = previousPane;
        if (nextPane == null) {
            nextPane = ViewUtils.getLayoutInflater(getContext()).inflate(
                BindableAutoPaginatingListView.getDefaultPageLayout(), this, false);

            nextPane.setVisibility(View.GONE);
        }

        Page<?> leftPage = pagePairs.get(child).first;
        Page<?> rightPage = pagePairs.get(child).second;

        BindableLinearLayout leftPane = (BindableLinearLayout)nextPane.findViewById(R.id.PageDetailPaneLeft);
        BindableLinearLayout leftList = (BindableLinearLayout)nextPane.findViewById(R.id.PageDetailListLeft);
        // Points the list at the bound item layout by its resource entry name before the page is
        // bound to the pane.
        leftList.getBindings().list = "this|/layout/" + this.getResources().getResourceEntryName(this.resourceId);
        ViewBinder.bindView(leftPane, leftPage, this.dataContext, getActivity());

        BindableLinearLayout rightPane = (BindableLinearLayout)nextPane.findViewById(R.id.PageDetailPaneRight);
        BindableLinearLayout rightList = (BindableLinearLayout)nextPane.findViewById(R.id.PageDetailListRight);
        if (rightPage != null) {
            rightList.getBindings().list = "this|/layout/" + this.getResources().getResourceEntryName(this.resourceId);
            ViewBinder.bindView(rightPane, rightPage, this.dataContext, getActivity());
            rightPane.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty right pane still takes its space.
            rightPane.setVisibility(View.INVISIBLE);
        }

        // The outgoing pane is hidden and its lists bound to null so they drop their items before
        // the pane is reused.
        if (this.currentPane != null) {
            this.currentPane.setVisibility(View.GONE);
            ViewBinder.bindView((BindableLinearLayout)this.currentPane.findViewById(R.id.PageDetailListLeft), null, null, getActivity());
            ViewBinder.bindView((BindableLinearLayout)this.currentPane.findViewById(R.id.PageDetailListRight), null, null, getActivity());
        }

        this.previousPane = this.currentPane;
        this.currentPane = nextPane;

        // A newly inflated pane is added to the page area once; a reused one is already attached.
        if (this.currentPane.getParent() == null) {
            this.mainLayout.addView(this.currentPane);
        }

        this.currentPane.setVisibility(View.VISIBLE);

        if (this.pageFlippedListener != null) {
            this.pageFlippedListener.onIndexSelected(child);
        }
    }

    public void setOnPageFlippedListener(IndexListener listener)
    {
        this.pageFlippedListener = listener;
    }

    public void setSeekBarThumbLayout(int thumbLayoutResource)
    {
        this.thumbLayoutResource = thumbLayoutResource;
        if (this.seekBar != null) {
            this.seekBar.setThumbLayoutResource(thumbLayoutResource);
        }
    }

    /**
     * Measures items in doInBackground and reports on the UI thread through onPostExecute; the
     * listener is not called when measuring returns false.
     */
    public static class MeasureTask extends AsyncTask<Void, Void, Boolean>
    {
        private ArrayList<?> items;
        private int itemLayoutResId;
        private Object dataContext;
        private BedsideActivity activity;
        private ViewGroup container;
        private OnMeasuredListener completeListener;

        public MeasureTask(
            ArrayList<?> items,
            int itemLayoutResId,
            Object dataContext,
            BedsideActivity activity,
            ViewGroup container)
        {
            this.items = items;
            this.itemLayoutResId = itemLayoutResId;
            this.dataContext = dataContext;
            this.activity = activity;
            this.container = container;
        }

        private boolean measure()
        {
            // Inflates a detached page pane, measures it exactly to the container's width and
            // height, and reads the left list's measured height as the room one page has; when
            // that is 0 nothing is measured and false is returned.
            LayoutInflater inflater = ViewUtils.getLayoutInflater(BedsideApplication.instance);

            View container = inflater.inflate(
                BindableAutoPaginatingListView.getDefaultPageLayout(), this.container, false);

            int boundWidth = this.container.getMeasuredHeight();
            container.measure(View.MeasureSpec.makeMeasureSpec(this.container.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(boundWidth, View.MeasureSpec.EXACTLY));

            View domain = container.findViewById(R.id.PageDetailListLeft);
            boundWidth = domain.getMeasuredHeight();

            /* Don't bother measuring if there are no dimensions */
            if (boundWidth == 0)
                return false;

            HashMap<Object, Integer> heights = measureItems(inflater,
                domain);
            splitPages(heights, boundWidth);
            return true;
        }

        private HashMap<Object, Integer> measureItems(
            LayoutInflater inflater,
            View domain)
        {
            // Heights are keyed by item object, so equal items share one entry. On a cache miss
            // one item view is inflated and rebound for each non-placeholder item, measured at the
            // list's exact width with unbounded height, and the map is saved in the store under
            // that width.
            int measureWidth = domain.getMeasuredWidth();

            /* Item heights are cached by the store per measured width */
            CountingStore store = (CountingStore)this.items;
            HashMap<Object, Integer> countCache = store.getCounts(measureWidth);
            if (countCache == null) {
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(domain.getMeasuredWidth(), View.MeasureSpec.EXACTLY);

                View measureView = inflater.inflate(this.itemLayoutResId, this.container, false);

                countCache = new HashMap<Object, Integer>();
                for (int i = 0; i < this.items.size(); ++i) {
                    Page<?> page = (Page<?>)this.items.get(i);
                    for (Object item : page) {
                        if (isPlaceholder(item))
                            continue;

                        ViewBinder.bindView(measureView, item, this.dataContext, this.activity);
                        measureView.measure(widthSpec, heightSpec);

                        countCache.put(item, measureView.getMeasuredHeight());
                    }
                }

                store.putCounts(measureWidth, countCache);
            }

            return countCache;
        }

        /* Sets page limits so that each page's items fit within measureHeight */
        private void splitPages(HashMap<Object, Integer> heights, int measureHeight)
        {
            CountingStore store = (CountingStore)this.items;

            // Walks the store by index i, scanning the items of page i and summing their heights;
            // setLimits(i, n) keeps the first n items on page i, and the list is read again after
            // each call because the call can change it.
            int i = 0;
            while (i < this.items.size()) {
                Page<?> page = (Page<?>)this.items.get(i);
                nextPage:
                while (true) {
                    int len = 0;
                    int current = 0;
                    while (i < this.items.size() && len < page.size()) {
                        int height;

                        Object item = page.get(len);

                        // A placeholder, or an item taller than a page, first closes page i at the
                        // items before it, if any, then gets a limit of one item at the next
                        // index.
                        boolean isSpecial = isPlaceholder(item);
                        if (!isSpecial) {
                            height = heights.get(item);
                            if (height > measureHeight)
                                isSpecial = true;
                        } else {
                            height = 0;
                        }

                        if (isSpecial) {
                            if (len != 0) {
                                store.setLimits(i, len);
                                ++i;
                            }

                            store.setLimits(i, 1);
                            ++i;

                            // This unlabelled continue returns to the inner while, whose test now
                            // fails, so control reaches ++i and break and the outer loop ends.
                            if (i >= this.items.size())
                                continue;

                            page = (Page<?>)this.items.get(i);
                            continue nextPage;
                        }

                        current += height;
                        // With measureHeight 100 and heights 40, 40, 40, the third item brings
                        // current to 120, so page i is limited to 2 items, i moves on by as many
                        // entries as setLimits added, and the page there is scanned from its first
                        // item.
                        if (current > measureHeight) {
                            int count = this.items.size();
                            store.setLimits(i, len);
                            i += this.items.size() - count;
                            page = (Page<?>)this.items.get(i);
                            continue nextPage;
                        }

                        ++len;
                    }

                    // Every item of the page fits, so the scan moves to the next page.
                    ++i;
                    break;
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            return measure();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result) {
                if (this.completeListener != null) {
                    this.completeListener.onMeasured();
                }
            }
        }

        public void setCompleteListener(OnMeasuredListener completeListener)
        {
            this.completeListener = completeListener;
        }

        public static interface OnMeasuredListener
        {
            void onMeasured();
        }
    }

}
