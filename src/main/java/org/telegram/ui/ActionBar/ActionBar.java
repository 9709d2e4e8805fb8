/*
 * A plain frame at least 56 dp tall that can carry a text back button with its icon on the left.
 */
package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.R;

public class ActionBar extends FrameLayout {

    public ActionBar(Context context) {
        super(context);
        setMinimumHeight(AndroidUtilities.dp(56));
    }

    /**
     * Shows a back button that acts as the back key.
     */
    public void setBackButtonImage(int resource) {
        // Each call adds another button; nothing removes an earlier one.
        TextView backButton = new TextView(getContext());
        backButton.setText(R.string.back);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
        backButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        // Assumes the context is an Activity, which holds because BaseFragment.setParentActivity
        // passes LaunchActivity; a tap runs that activity's back handling, which pops the top
        // screen.
        backButton.setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(56)));
    }
}
