/*
 * Each screen becomes a vertical layout of its action bar and its view, added to one frame. Child
 * i of the frame always belongs to fragmentsStack entry i, and the index arithmetic below relies
 * on that. Pushing hides or removes the old top, popping removes the top and shows the one below,
 * and only the top screen gets resume and pause calls, including the activity's own.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.pantalk.PantalkCenterWebViewActivity;
import org.telegram.ui.pantalk.PantalkMiningWebViewActivity;

/**
 * Hosts the app's screens as a stack, each under its action bar; only the top one is shown.
 */
public class LaunchActivity extends AppCompatActivity {

    private final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // From here on the stack is never empty, which top() in onResume and onPause needs;
        // MainFragment's onResume runs here and again when the activity resumes.
        presentFragment(new MainFragment(), false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        fragment.setParentActivity(this);
        // On false nothing is added, although the parent and the action bar are already set.
        if (!fragment.onFragmentCreate()) {
            return false;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(fragment.getActionBar());
        // Height 0 with weight 1 gives the screen's view all the space below the action bar.
        layout.addView(fragment.createView(this), new LinearLayout.LayoutParams(-1, 0, 1));
        // The new view is built before the old top is paused. For example, with stack [main],
        // pushing mining hides frame child 0 and adds the new layout as child 1.
        if (!fragmentsStack.isEmpty()) {
            top().onPause();
            if (removeLast) {
                removeTop();
            } else {
                container.getChildAt(fragmentsStack.size() - 1).setVisibility(View.GONE);
            }
        }
        fragmentsStack.add(fragment);
        container.addView(layout);
        fragment.onResume();
        return true;
    }

    public BaseFragment top() {
        return fragmentsStack.get(fragmentsStack.size() - 1);
    }

    private void removeTop() {
        top().onFragmentDestroy();
        fragmentsStack.remove(fragmentsStack.size() - 1);
        // After the remove, the stack size equals the old top's index, which is also its frame
        // child index.
        container.removeViewAt(fragmentsStack.size());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // A screen that returns false keeps the press, for example a page walking back through its
        // own history.
        if (!top().onBackPressed()) {
            return;
        }
        // With only the first screen left, the platform back handling finishes the activity.
        if (fragmentsStack.size() == 1) {
            super.onBackPressed();
            return;
        }
        top().onPause();
        removeTop();
        // Example: stack [main, center] becomes [main], and frame child 0 turns visible again.
        container.getChildAt(fragmentsStack.size() - 1).setVisibility(View.VISIBLE);
        top().onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        top().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        top().onPause();
    }

    /**
     * The first screen: an entry for each of the app's pages.
     */
    public static class MainFragment extends BaseFragment {

        @Override
        public View createView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            addEntry(layout, R.string.mining, PantalkMiningWebViewActivity::new);
            addEntry(layout, R.string.center, PantalkCenterWebViewActivity::new);
            return layout;
        }

        private void addEntry(LinearLayout layout, int text, Supplier<BaseFragment> fragment) {
            Button button = new Button(layout.getContext());
            button.setText(text);
            // The supplier makes a new screen on every tap, so two taps push two screens.
            button.setOnClickListener(v -> presentFragment(fragment.get(), false, false));
            layout.addView(button);
        }
    }
}
