/*
 * Binds SchoolListActivity's school list, pull-to-refresh layout and join label to their views,
 * and clears those fields on unbind. Both constructors end up in the two-argument one, which looks
 * up each required view under the given root.
 */
package com.welbeza.education.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class SchoolListActivity_ViewBinding implements Unbinder {

    private SchoolListActivity target;

    @UiThread
    public SchoolListActivity_ViewBinding(SchoolListActivity activity) {
        // With no explicit root, views are searched from the activity window's decor view, which
        // spans its whole content.
        this(activity, activity.getWindow().getDecorView());

    }

    @UiThread
    public SchoolListActivity_ViewBinding(SchoolListActivity target, View source) {
        this.target = target;
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv_school_list, "field 'lv'", ListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SchoolListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are nulled, so a second unbind call throws
        // instead of running again.
        this.target = null;

        target.lv = null;
        target.refreshLayout = null;
        target.tvJoin = null;
    }
}
