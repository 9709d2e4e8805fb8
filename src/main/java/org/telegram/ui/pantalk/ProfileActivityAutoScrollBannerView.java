/*
 * Banner strip for the profile screen: a LinearLayout that inflates a pager and a page indicator,
 * then asks the server for the wide banner list as soon as it is constructed. If the response is
 * successful and the list is non-empty, setBannerWideViewPager fills the pager with one image per
 * banner. It keeps the indicator in step with the selected page, opens a banner's link on tap and
 * starts automatic scrolling. A failed or empty response leaves the pager without an adapter.
 */
package org.telegram.ui.pantalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.R;
import org.telegram.messenger.browser.Browser;
import org.telegram.pantalk.http.Retro;
import org.telegram.pantalk.model.Banner;
import org.telegram.pantalk.model.BannerList;
import org.telegram.ui.ViewPagerIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivityAutoScrollBannerView extends LinearLayout {

    private final Context mContext;
    private AutoScrollViewPager scrollPager;
    private ViewPagerIndicator indicator;

    public ProfileActivityAutoScrollBannerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.view_profile_activity_auto_scroll_banner, this, false);
        scrollPager = view.findViewById(R.id.scrollPager);
        indicator = view.findViewById(R.id.indicator);
        addView(view);
        getBannerWideList();
    }

    private void getBannerWideList() {
        Retro.instance.commonService().getBannerWideList().enqueue(new Callback<BannerList>() {
            @Override
            public void onResponse(@NonNull Call<BannerList> call, @NonNull Response<BannerList> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response is copied into a new list, which the adapter and the click
                    // listener use as their data.
                    ArrayList<Banner> bannerList = new ArrayList<>(response.body().getBannerList());
                    if (bannerList.size() > 0) {
                        setBannerWideViewPager(bannerList);
                    }
                }
            }

            // Failures are ignored, and the strip stays empty.
            @Override
            public void onFailure(@NonNull Call<BannerList> call, @NonNull Throwable t) {
            }
        });
    }

    private void setBannerWideViewPager(ArrayList<Banner> list) {
        // A single banner gets no indicator. With two or more, there is one dot per banner and the
        // first dot is selected.
        if (list.size() > 1) {
            indicator.init(list.size(), R.drawable.img_main_banner_indicator_off, R.drawable.img_main_banner_indicator_on, AndroidUtilities.dp(7));
            indicator.setSelection(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        scrollPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgUrl = list.get(position).getUrl().replace("http://", "https://");
                Glide.with(container.getContext()).load(imgUrl).into(imageView);
                container.addView(imageView);
                // The ImageView itself is the page key, which isViewFromObject and destroyItem
                // rely on.
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // position is the tapped page and indexes the same list as the adapter.
        scrollPager.setOnPageClickListener((viewPager, position) -> Browser.openUrl(mContext, list.get(position).getLink()));
        scrollPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot on the page shown, including pages reached by
                // auto-scroll.
                indicator.setSelection(position);
            }
        });
        scrollPager.setScrollFactor(5.0);
        // Keeping every page alive makes Glide load all banners up front, and no page is rebuilt
        // during auto-scroll.
        scrollPager.setOffscreenPageLimit(list.size());
        // Pages advance automatically every 3000 ms.
        scrollPager.startAutoScroll(3000);
        scrollPager.setBackgroundColor(Color.LTGRAY);
    }

}
