/*
 * Splash screen that plays a bundled GIF once in full screen and then opens LaunchActivity. Glide
 * loads the raw GIF with both memory and disk caching off. When the resource is ready, the
 * listener limits it to one loop and registers an end callback. That callback posts the switch to
 * LaunchActivity 300 ms later and finishes this activity.
 */
package org.telegram.ui.pantalk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.R;
import org.telegram.ui.LaunchActivity;

public class PantalkIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalk_intro);
        // FLAG_FULLSCREEN hides the status bar while the GIF plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView ivSplash = findViewById(R.id.ivSplash);
        Glide.with(this)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its default failure handling to the
                        // target.
                        return false;
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A single loop makes the animation end, so onAnimationEnd fires once
                        // after one play.
                        resource.setLoopCount(1);
                        Animatable2Compat.AnimationCallback callback = new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                // The switch is delayed 300 ms on the UI thread. finish removes
                                // the splash, so back from LaunchActivity does not return to it.
                                AndroidUtilities.runOnUIThread(()-> {
                                    startActivity(new Intent(PantalkIntroActivity.this, LaunchActivity.class));
                                    finish();
                                }, 300);
                                super.onAnimationEnd(drawable);
                            }
                        };
                        resource.registerAnimationCallback(callback);
                        // Returning false lets Glide still put the drawable into ivSplash, where
                        // it starts playing.
                        return false;
                    }
                })
                .load(R.raw.img_pantalk_splash)
                .into(ivSplash);
    }
}
