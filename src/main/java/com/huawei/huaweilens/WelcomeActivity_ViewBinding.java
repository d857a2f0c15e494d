/*
 * Wires WelcomeActivity's annotated fields and click handler to views. The constructor looks up
 * desc, bottom_layout and checkbox under the given root and stores them in the target. It routes
 * clicks on checkbox, tv_cancel and tv_complete to onViewClicked. unbind undoes this by clearing
 * the target's fields and the listeners, and can succeed only once.
 */
package com.huawei.huaweilens;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View checkboxView;
    private View cancelView;
    private View completeView;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;


        target.descView = b_2.a(source, R.id.desc, "field 'descView'", TextView.class);
        target.bottom_layout = b_2.a(source, R.id.bottom_layout, "field 'bottom_layout'", ConstraintLayout.class);

        View view = b_2.a(source, R.id.checkbox, "field 'checkbox' and method 'onViewClicked'");
        target.checkbox = b_2.b(view, R.id.checkbox, "field 'checkbox'", ImageView.class);
        // The clickable views are kept so unbind can remove their listeners.
        checkboxView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = b_2.a(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = b_2.a(source, R.id.tv_complete, "method 'onViewClicked'");
        completeView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of running the
        // clean-up again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        // Nulling the target's view fields lets the activity drop its references to the views
        // after unbinding.
        target.descView = null;
        target.bottom_layout = null;
        target.checkbox = null;

        checkboxView.setOnClickListener(null);
        checkboxView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
