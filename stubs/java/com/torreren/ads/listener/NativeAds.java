// Stand-in for the ad library (an ad service, not served): one loaded ad.
package com.torreren.ads.listener;

import android.view.ViewGroup;

public interface NativeAds {
    ViewGroup getMainView();

    void reloadTextView(float deltaText, boolean fromWeb);

    void onDestroy();
}
