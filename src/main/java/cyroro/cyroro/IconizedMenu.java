/*
 * Popup menu anchored to a view that forces item icons to show. It wraps an app-compat MenuBuilder
 * and MenuPopupHelper. It acts as the builder's callback, so item selections go to an optional
 * click listener. Every popup dismiss goes through onCloseMenu to an optional dismiss listener.
 * Items are added with inflate or getMenu before show is called.
 */
package cyroro.cyroro;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

public class IconizedMenu implements MenuBuilder.Callback, MenuPresenter.Callback {

    private Context mContext;
    private MenuBuilder mMenu;
    private MenuPopupHelper mPopup;
    private View mAnchor;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnDismissListener mDismissListener;

    public IconizedMenu(Context context, View anchor) {
        mContext = context;
        mMenu = new MenuBuilder(context);
        mMenu.setCallback(this);
        mAnchor = anchor;
        mPopup = new MenuPopupHelper(context, mMenu, anchor);
        mPopup.setForceShowIcon(true);
        // Every close of the popup reaches onCloseMenu. Submenus are opened by the helper itself.
        mPopup.setOnDismissListener(() -> onCloseMenu(mMenu, true));
    }

    public Menu getMenu() {
        return mMenu;
    }

    public MenuInflater getMenuInflater() {
        // Each call returns a new SupportMenuInflater.
        return new SupportMenuInflater(mContext);
    }

    /**
     * Inflating adds items to the existing menu, so a second call appends to the first set.
     */
    public void inflate(int resId) {
        getMenuInflater().inflate(resId, mMenu);
    }

    public void show() {
        mPopup.show();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        if (mMenuItemClickListener != null) {
            return mMenuItemClickListener.onMenuItemClick(item);
        }
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        if (subMenu == null) return false;

        if (!subMenu.hasVisibleItems()) {
            return true;
        }

        MenuPopupHelper subPopup = new MenuPopupHelper(mContext, subMenu, mAnchor);
        subPopup.show();
        return true;
    }

    /**
     * Not an override; it does nothing.
     */
    public void onCloseSubMenu(SubMenuBuilder subMenu) {}

    @Override
    public void onMenuModeChange(MenuBuilder menu) {}

    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        public void onDismiss(IconizedMenu menu);
    }
}
