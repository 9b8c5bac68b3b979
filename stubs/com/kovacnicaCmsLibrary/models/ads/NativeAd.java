/*
 * Stand-in for the ad/CMS service's native ad, which can't be had here: built from the texts and
 * icon URL that the service would hand in.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class NativeAd {

    private final String title, body, callToAction, iconUrl;

    public NativeAd(String title, String body, String callToAction, String iconUrl) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The real service counts impressions and clicks on this view; here it is only logged. */
    public void registerView(Activity activity, View view) {
        Log.i("NativeAd", "registered " + title);
    }

    /** The label that must stand beside an ad. */
    public View createMustView(Activity activity) {
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.YELLOW);
        label.setPadding(8, 0, 8, 0);
        return label;
    }
}
