/*
 * Connects MainActivity's annotated fields and its click and item-click handlers to views found
 * under a source view, then clears them all in unbind. Required lookups throw when an id is
 * missing or has the wrong type.
 */
package com.jalretor.ly;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * The views that received listeners are kept so that unbind can detach them.
   */
  private View view7f0800f4;

  private View view7f0800bc;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.playTrigger, "field 'trigger' and method 'onClicked'");
    target.trigger = Utils.castView(view, R.id.playTrigger, "field 'trigger'", ImageButton.class);
    view7f0800f4 = view;
    // The debouncing listener collapses rapid repeat clicks into one onClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.listview, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.listview, "field 'listView'", ListView.class);
    view7f0800bc = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.name, "field 'textView'", TextView.class);
    target.subPlayer = Utils.findRequiredView(source, R.id.linearLayoutPlayingSong, "field 'subPlayer'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.trigger = null;
    target.listView = null;
    target.textView = null;
    target.subPlayer = null;

    // Listeners are removed so the views no longer call into the released activity.
    view7f0800f4.setOnClickListener(null);
    view7f0800f4 = null;
    ((AdapterView<?>) view7f0800bc).setOnItemClickListener(null);
    view7f0800bc = null;
  }
}
