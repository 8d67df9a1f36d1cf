/*
 * Links ad loading to banner sizing: the ad provider calls onLoadAds on this pager, and the pager
 * hands the work to its adapter.
 */
package com.torreren.cl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.torreren.ads.listener.OnLoadAds;
import com.torreren.cl.adapter.ScreenSlidePagerAdapterAds;

/**
 * The native ads carousel: sizes the banners once the ads have loaded.
 */
public class AdsViewPager extends ViewPager implements OnLoadAds {
    public AdsViewPager(Context context) {
        super(context);
    }

    /**
     * Throws unless the adapter is a ScreenSlidePagerAdapterAds.
     */
    @Override
    public void onLoadAds() {
        ((ScreenSlidePagerAdapterAds) getAdapter()).changeSizeImage();
    }
}
