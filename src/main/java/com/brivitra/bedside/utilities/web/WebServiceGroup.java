/*
 * Runs a set of child requests in batches and reports once, after every child has finished. Each
 * child is given this group as its callback. onDataLoaded and onError each count one completion
 * and store a pair: the data or message, with the child's context. start must be called before any
 * child reports, because it resets the counter and creates the result lists. When the count
 * reaches the total, the listener receives both lists and the start context.
 */
package com.brivitra.bedside.utilities.web;

import android.util.Pair;

import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.PairsListener;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;

import java.util.ArrayList;
import java.util.Arrays;

public class WebServiceGroup implements DataCallback {
    private ArrayList<Pair<ParameterizedAction<?>, Object>> loadedResults;
    private ArrayList<Pair<String, Object>> errorResults;

    private ArrayList<WebServiceGroupChild<?>> children;
    private int completedCount;
    private int totalCount;
    /**
     * Cap on children running at once. start lowers it to the child count when there are fewer
     * children, and the lowered value is kept.
     */
    private int maxParallel = 64;

    private Object context;
    private PairsListener listener;

    public WebServiceGroup() {
        this.children = new ArrayList<>();
    }
    public WebServiceGroup(WebServiceGroupChild<?>... children) {
        this.children = new ArrayList<>(Arrays.asList(children));
    }

    private void startNextBatch() {
        // A new batch starts only when the completion count is a whole multiple of the cap. The
        // next batch begins at the index equal to that count. With 150 children and a cap of 64,
        // start runs 0–63. The 64th completion runs 64–127. The 128th completion runs the
        // remaining 22.
        int completed = completedCount;
        if (completed % maxParallel == 0 && completed != totalCount) {
            int batchCount = maxParallel;
            int remaining = totalCount - completed;
            if (maxParallel > remaining) {
                batchCount = remaining;
            }
            for (int i = completed; i < completed + batchCount; i++) {
                children.get(i).execute(this);
            }
        }
    }

    private void notifyIfDone() {
        // With no children the listener is called immediately, with empty result lists.
        if ((totalCount == completedCount || children == null) && listener != null)  {
            listener.onPairsResult(loadedResults, errorResults, context);
        }
    }

    /**
     * Only onDataLoaded and onError count toward completion. Progress and start callbacks are
     * ignored.
     */
    @Override
    public void onLoadProgress(long progress, long total, Object context) {}

    @Override
    public void onRequestStarted(Object context) {}

    public void addChildren(WebServiceGroupChild<?>... children) {
        if (this.children == null) {
            this.children = new ArrayList<>(Arrays.asList(children));
        } else {
            this.children.addAll(Arrays.asList(children));
        }
    }

    public void start(Object context, PairsListener listener) {
        this.context = context;
        this.listener = listener;

        // Resetting the count here means every completion is counted against this run's total.
        completedCount = 0;
        if (children != null) {
            totalCount = children.size();
            if (maxParallel > totalCount) {
                maxParallel = totalCount;
            }
            loadedResults = new ArrayList<>();
            errorResults = new ArrayList<>();

            // Launches only the first batch. Later batches are started from the completion
            // callbacks through startNextBatch.
            for (int i = 0; i < maxParallel; i++) {
                children.get(i).execute(this);
            }
            if (totalCount == 0) {
                notifyIfDone();
            }
        } else {
            notifyIfDone();
        }
    }

    @Override
    public void onDataLoaded(Object data, Object childContext) {
        completedCount ++;
        // The data must be a ParameterizedAction for this cast to succeed.
        loadedResults.add(new Pair<>((ParameterizedAction<?>) data, childContext));
        startNextBatch();
        notifyIfDone();
    }

    @Override
    public void onError(String message, Object object) {
        completedCount ++;
        errorResults.add(new Pair<>(message, object));
        startNextBatch();
        notifyIfDone();
    }
}
