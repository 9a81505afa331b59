/*
 * Caches lookups by id for one activity, so repeated finds skip the view tree.
 */
package common.lib.core.view.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/**
 * Finds an activity's views by id and keeps them until clear().
 */
public final class ViewFinder {
    private final Activity activity;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = activity.findViewById(id);
            // A missing view is not cached, so a later call looks it up again.
            if (view != null) views.put(id, view);
        }
        // The cast is unchecked, so a wrong T fails where the caller uses the result.
        return (T) view;
    }

    public void clear() {
        views.clear();
    }
}
