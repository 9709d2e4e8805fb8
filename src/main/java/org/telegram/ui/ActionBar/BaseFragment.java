/*
 * Base of each screen. LaunchActivity calls setParentActivity, which builds the action bar, then
 * onFragmentCreate and createView. As the stack changes it calls onResume, onPause and
 * onFragmentDestroy.
 */
package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.telegram.ui.LaunchActivity;

/**
 * One screen of LaunchActivity, shown under its own action bar.
 */
public abstract class BaseFragment {

    protected ActionBar actionBar;
    /**
     * Account 0 unless a subclass changes it; ProfileActivity passes it to UserConfig.
     */
    protected int currentAccount = 0;
    private LaunchActivity parentActivity;

    public abstract View createView(Context context);

    public void setParentActivity(LaunchActivity activity) {
        parentActivity = activity;
        // Makes a new action bar on each call, so createView must come after this call.
        actionBar = new ActionBar(activity);
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * @return true when the screen may close, false when it consumed the back press
     */
    public boolean onBackPressed() {
        return true;
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        // The animation flag is not passed on; the call goes straight to the activity's stack.
        return parentActivity.presentFragment(fragment, removeLast);
    }
}
