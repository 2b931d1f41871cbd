/*
 * ButterKnife binding for SettingsActivity. The constructor finds each bound view under the source
 * view and assigns it to the activity field. For the four clickable views, it also installs a
 * DebouncingOnClickListener that forwards to onViewClicked. Those four views are kept in fields so
 * unbind can detach their listeners and clear the activity fields exactly once.
 */
package cyroro.Activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cyroro.cyroro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private SettingsActivity target;

    private View view7f080043;
    private View view7f0801d9;
    private View view7f0800f5;
    private View view7f08011f;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Uses the window's decor view as the root, so it works only after setContentView has
        // inflated the layout.
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description text names the field and
        // method for that error.
        view = Utils.findRequiredView(source, R.id.arrowBackIB, "field 'arrowBackIB' and method 'onViewClicked'");
        target.arrowBackIB = Utils.castView(view, R.id.arrowBackIB, "field 'arrowBackIB'", ImageButton.class);
        view7f080043 = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // settingsTV has no click handler, so it is looked up as its type directly and not kept
        // for unbinding.
        target.settingsTV = Utils.findRequiredViewAsType(source, R.id.settingsTV, "field 'settingsTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toggleLanguageTV, "field 'toggleLanguageTV' and method 'onViewClicked'");
        target.toggleLanguageTV = Utils.castView(view, R.id.toggleLanguageTV, "field 'toggleLanguageTV'", TextView.class);
        view7f0801d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.logoutTV, "field 'logoutTV' and method 'onViewClicked'");
        target.logoutTV = Utils.castView(view, R.id.logoutTV, "field 'logoutTV'", TextView.class);
        view7f0800f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myprofilebutton, "field 'myprofilebutton' and method 'onViewClicked'");
        target.myprofilebutton = Utils.castView(view, R.id.myprofilebutton, "field 'myprofilebutton'", TextView.class);
        view7f08011f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // Guards against a second unbind; the target is read and cleared first so the rest runs
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.arrowBackIB = null;
        target.settingsTV = null;
        target.toggleLanguageTV = null;
        target.logoutTV = null;
        target.myprofilebutton = null;

        // Removing the listeners drops their reference to the activity before the held views are
        // released.
        view7f080043.setOnClickListener(null);
        view7f080043 = null;
        view7f0801d9.setOnClickListener(null);
        view7f0801d9 = null;
        view7f0800f5.setOnClickListener(null);
        view7f0800f5 = null;
        view7f08011f.setOnClickListener(null);
        view7f08011f = null;
    }
}
