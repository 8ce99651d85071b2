/*
 * Routes DSP loader outcomes back into a RectangleBannerView. A matched config is stored in
 * dspResult, which showWebView later reads, and is loaded through DspHelper with callbacks bound
 * to this object. onReady falls back to a native request, and onNoOffers reports NO_OFFERS only if
 * a listener is set.
 */
package com.welriren.impl.view;

import com.welriren.AdError;
import com.welriren.impl.dsp.DspConfig;
import com.welriren.impl.dsp.DspHelper;
import com.welriren.impl.dsp.DspLoader;

import ads.callbacks.RectangleDspFailure;
import ads.callbacks.RectangleDspSuccess;

public final class RectangleBannerDspCallback implements DspLoader.Callback
{
    public final RectangleBannerView banner;

    public RectangleBannerDspCallback(RectangleBannerView banner)
    {
        this.banner = banner;
    }

    @Override
    public final void onDspMatched(DspConfig config)
    {
        banner.dspResult = config;

        DspHelper.loadAd(RectangleBannerView.getContext(banner), config, banner.placementId, new RectangleDspSuccess(this, config), new RectangleDspFailure(this));
    }

    @Override
    public final void onReady()
    {
        // The loader runs in mode 1, so only an ad with a 1200x627 creative is accepted.
        RectangleBannerView.requestNativeAd(banner);
    }

    @Override
    public final void onNoOffers()
    {
        if (RectangleBannerView.getAdListener(banner) != null)
        {
            RectangleBannerView.getAdListener(banner).onAdError(AdError.NO_OFFERS);
        }
    }
}
