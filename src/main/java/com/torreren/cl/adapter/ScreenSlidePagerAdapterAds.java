/*
 * Serves a fixed number of ViewPager pages, each holding a native ad view that is built once and
 * then kept for reuse. instantiateItem reuses a stored ad when listNativeAds already covers the
 * position. Otherwise it inflates a layout, and initElements has a NativeAdsProvider load an ad
 * into it and appends the result. destroyItem only detaches the view, so stored ads outlive their
 * pages. changeSizeImage, reloadTextView and clearGlide each walk the whole list to resize,
 * restyle or release every ad.
 */
package com.torreren.cl.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torreren.ads.NativeAdsProvider;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.utils.Utils;

import java.util.ArrayList;

/**
 * Screen Pager Adapter for ADS
 */

public class ScreenSlidePagerAdapterAds extends PagerAdapter {


    /**
     * Ads are appended in the order new positions are first built, so an entry's index equals its
     * page position only when positions are first reached in ascending order 0, 1, 2 and so on.
     */
    private ArrayList<NativeAds> listNativeAds;
    private Activity activity;
    /**
     * Page count reported by getCount; it is fixed here and does not depend on how many ads have
     * loaded.
     */
    private int numberAds;
    /**
     * Passed unchanged, with both ad unit ids, to every NativeAdsProvider created in initElements.
     */
    private String adNetwork;
    private String adUnitFacebook;
    private String adUnitDFP;

    public ScreenSlidePagerAdapterAds(Activity context, int numberAds, String adNetwork
            , String adUnitFacebook, String adUnitDFP) {

        this.numberAds = numberAds;
        activity = context;
        this.adNetwork = adNetwork;
        this.adUnitFacebook = adUnitFacebook;
        this.adUnitDFP = adUnitDFP;
        listNativeAds = new ArrayList<>();

    }

    /**
     * A position already in the list re-adds its stored ad view. A new position inflates
     * fragment_ads, starts loading an ad into it and adds it to the pager. The pager passed in
     * must implement OnLoadAds. Any exception leaves a plain empty View as the page.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewPager pager = (ViewPager) collection;
        View v = new View(activity);
        try {
            // A list size larger than position means this page was built before; its view was
            // detached in destroyItem, so it is added back instead of loading another ad.
            if (listNativeAds.size() > position) {
                NativeAds ads = listNativeAds.get(position);
                v = ads.getMainView();
                pager.addView(v);
            } else {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflated with attachToRoot false so the view is added to the pager once,
                // explicitly, after the ad has been wired into it.
                v = inflater.inflate(R.layout.fragment_ads, pager, false);
                // The cast fails if the pager does not implement OnLoadAds; the catch below then
                // returns the blank View and nothing is appended for this position.
                initElements(v, (OnLoadAds) pager);
                pager.addView(v);
            }
        } catch (Exception ex) {

        }
        return v;
    }

    /**
     * Reads the text size offset "deltaText" from the application preferences, 0 when unset. It
     * passes that offset, the ad settings, the container as load listener and the inflated view to
     * a new provider, and appends whatever loadNativeAds returns. The Application must be an
     * ApplicationElement.
     */
    private void initElements(View v, OnLoadAds container) {
        ApplicationElement application = (ApplicationElement) activity.getApplication();
        float deltaText = application.getPreferences().getFloat("deltaText", 0f);
        NativeAdsProvider nativeAdsProvider = new NativeAdsProvider(adNetwork, adUnitFacebook, adUnitDFP, container, 0
                , "YOUR_FACEBOOK_PLACEMENT_ID", (ViewGroup) v, activity, deltaText);
        listNativeAds.add(nativeAdsProvider.loadNativeAds());
    }

    /**
     * The page leaves the pager; its ad view stays in the list for when the page comes back.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public int getCount() {

        return numberAds;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }


    /**
     * Gives each stored ad's banner image a 2:1 box. The width is the full screen width in pixels
     * when the screen is at most maxSize dp wide, otherwise maxSize dp converted to pixels. With
     * maxSize 600, a 360 dp screen of 1080 px gives 1080 by 540, while an 800 dp screen gives the
     * pixel width of 600 dp and half that as height.
     */
    public void changeSizeImage() {
        int maxSize = activity.getResources().getInteger(R.integer.maxSize);

        for (NativeAds adsViews : listNativeAds) {
            ViewGroup main = adsViews.getMainView();
            Utils utils = new Utils(activity);
            ImageView imgMainImage = main.findViewById(R.id.imgBannerAds);
            int widthImage, heightImage;
            float screen = utils.getWidthScreenOnDP();
            if (screen <= maxSize) {
                widthImage = utils.getWidthScreen();
                heightImage = widthImage / 2;
            } else {
                widthImage = utils.transformDpToPx(maxSize);
                heightImage = widthImage / 2;
            }
            if (imgMainImage != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgMainImage.getLayoutParams();
                params.height = heightImage;
                params.width = widthImage;
                // Both side margins take the result of transformToDp(16f), truncated to int.
                int marginLeft = (int) utils.transformToDp(16f);
                params.leftMargin = marginLeft;
                params.rightMargin = marginLeft;
                imgMainImage.setLayoutParams(params);
            }

            // When the ad root's first child is a NativeContentAdView, that view's second child
            // also gets the image width.
            if (main.getChildAt(0) != null && main.getChildAt(0) instanceof NativeContentAdView) {
                ((NativeContentAdView) main.getChildAt(0)).getChildAt(1).getLayoutParams()
                        .width = widthImage;
            }
        }
    }

    /**
     * Forwards the text offset and flag to every stored ad, including ads whose pages are
     * currently detached.
     */
    public void reloadTextView(float deltaText, boolean fromWeb) {
        for (int i = 0; i < listNativeAds.size(); i++) {
            NativeAds nativeAds = listNativeAds.get(i);
            nativeAds.reloadTextView(deltaText, fromWeb);
        }

    }

    /**
     * Calls onDestroy on every stored ad; the list itself is left as it is.
     */
    public void clearGlide() {
        for (NativeAds nativeAds : listNativeAds) {
            nativeAds.onDestroy();
        }
    }
}
