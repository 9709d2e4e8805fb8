/*
 * createView always adds a back button and the banner view. It adds the avatar and the name only
 * when the saved signed-in user's id equals the user_id argument. The avatar is a letter drawable
 * in an image view clipped to a rounded outline.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.pantalk.ProfileActivityAutoScrollBannerView;

/**
 * The profile of the user named by user_id (the own user here), with the banner strip below.
 */
public class ProfileActivity extends BaseFragment {

    private final Bundle arguments;

    public ProfileActivity(Bundle args) {
        arguments = args;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Read fresh from the account's preferences each time the view is built.
        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
        // A missing user_id reads as 0, and a signed-in user never has id 0, so in that case only
        // the back button and the banners show; the same holds when no one is signed in.
        if (user != null && user.id == arguments.getInt("user_id")) {
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setInfo(user);
            AvatarImageView avatarImageView = new AvatarImageView(context);
            // A 40 dp radius on the 80 dp view makes the clip a full circle.
            avatarImageView.setRoundRadius(AndroidUtilities.dp(40));
            // setImage shows the letter drawable as the image.
            avatarImageView.setImage(ImageLocation.getForUserOrChat(user, 1), null, "80_80", avatarDrawable, user);
            layout.addView(avatarImageView, AndroidUtilities.dp(80), AndroidUtilities.dp(80));
            TextView nameView = new TextView(context);
            nameView.setText(user.first_name);
            layout.addView(nameView);
        }
        layout.addView(new ProfileActivityAutoScrollBannerView(context));
        return layout;
    }

    public static class AvatarImageView extends ImageView {

        public AvatarImageView(Context context) {
            super(context);
        }

        public void setRoundRadius(int radius) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Computed from the view's current size whenever the outline is asked for.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // Without this the outline only shapes the shadow, and the drawable is not clipped.
            setClipToOutline(true);
        }

        /**
         * Shows the thumb: users carry no photo here, so there is no image at the location.
         */
        public void setImage(ImageLocation location, String filter, String thumbFilter, Drawable thumb, Object parentObject) {
            setImageDrawable(thumb);
        }
    }
}
