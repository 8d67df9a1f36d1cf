// Stand-in for the ad library (an ad service, not served): what holds the ads hears that one loaded.
package com.torreren.ads.listener;

public interface OnLoadAds {
    void onLoadAds();
}
