// Stand-in for the ad library (an ad service, not served): it asks no ad network, but shows a
// plain placeholder ad, a short text, in the view it is given and tells the container it loaded.
package com.torreren.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;

public class NativeAdsProvider {
    private String adNetwork;
    private OnLoadAds container;
    private ViewGroup view;
    private Activity activity;
    private float deltaText;

    public NativeAdsProvider(String adNetwork, String adUnitFacebook, String adUnitDFP, OnLoadAds container,
                             int position, String placementId, ViewGroup view, Activity activity, float deltaText) {
        this.adNetwork = adNetwork;
        this.container = container;
        this.view = view;
        this.activity = activity;
        this.deltaText = deltaText;
    }

    public NativeAds loadNativeAds() {
        final TextView text = new TextView(activity);
        text.setText("Ad (" + adNetwork + ")");
        text.setTextSize(14 + deltaText);
        view.addView(text);
        new Handler(Looper.getMainLooper()).post(container::onLoadAds);
        return new NativeAds() {
            @Override
            public ViewGroup getMainView() {
                return view;
            }

            @Override
            public void reloadTextView(float deltaText, boolean fromWeb) {
                text.setTextSize(14 + deltaText);
            }

            @Override
            public void onDestroy() {
                view.removeView(text);
            }
        };
    }
}
