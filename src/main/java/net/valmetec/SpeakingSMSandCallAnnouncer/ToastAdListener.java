/*
 * Implements every AdListener callback as empty. Callers subclass it and override only the events
 * they handle, such as onAdLoaded, so calls to super are harmless.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    public ToastAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
