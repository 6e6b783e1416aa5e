/*
 * Attaches the views of VideoPlayActivity's layout to its fields, then releases them. The
 * one-argument constructor searches the activity's whole window; the two-argument one looks up
 * each id under the given root, and findRequiredViewAsType fails the bind if a view is missing or
 * has the wrong type. unbind sets every bound field back to null and can succeed only once for
 * each binding object.
 */
package com.welbeza.education.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Passes the window's decor view as the search root, so the lookups only succeed after the
    // activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    // The target is kept so that unbind clears the same activity; a null target afterwards marks
    // the binding as already released.
    this.target = target;

    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.playOrPause, "field 'ivPlay'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    // The seek bar is found by the id tv_progess, and the total-length text further down by
    // tv_end_time; layout edits must keep these exact id names.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.tv_progess, "field 'seekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvCurrentTime'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tvHelper = Utils.findRequiredViewAsType(source, R.id.tv_helper, "field 'tvHelper'", TextView.class);
    target.tvTimeLenth = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvTimeLenth'", TextView.class);
    target.ivZoom = Utils.findRequiredViewAsType(source, R.id.iv_zoom, "field 'ivZoom'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rv'", RecyclerView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rlRoot'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so a second unbind
    // call sees null and throws instead of running again.
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity with no references into the released view hierarchy.
    target.surfaceView = null;
    target.ivPlay = null;
    target.ivBg = null;
    target.seekBar = null;
    target.tvCurrentTime = null;
    target.tvClassName = null;
    target.tvTeacher = null;
    target.tvHelper = null;
    target.tvTimeLenth = null;
    target.ivZoom = null;
    target.ivBack = null;
    target.rv = null;
    target.rlRoot = null;
    target.scrollView = null;
  }
}
