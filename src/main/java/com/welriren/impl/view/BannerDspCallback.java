/*
 * Routes DSP loader outcomes back into a BannerView. A matched DspConfig is stored on the banner
 * and loaded through DspHelper, with success and failure callbacks bound to this object. onReady
 * falls back to the banner's own ad request, and onNoOffers reports NO_OFFERS to the banner's
 * listener, but only when one is set.
 */
package com.welriren.impl.view;

import com.welriren.AdError;
import com.welriren.impl.dsp.DspConfig;
import com.welriren.impl.dsp.DspHelper;
import com.welriren.impl.dsp.DspLoader;

import ads.callbacks.BannerDspFailure;
import ads.callbacks.BannerDspSuccess;

public final class BannerDspCallback implements DspLoader.Callback
{
    public final BannerView banner;

    public BannerDspCallback(BannerView banner)
    {
        this.banner = banner;
    }

    @Override
    public final void onDspMatched(DspConfig config)
    {
        banner.adConfig = config;

        DspHelper.loadAd(BannerView.getViewContext(banner), config, banner.placementId, new BannerDspSuccess(this, config), new BannerDspFailure(this));
    }

    @Override
    public final void onReady()
    {
        BannerView.requestAd(banner);
    }

    @Override
    public final void onNoOffers()
    {
        if (BannerView.getAdListener(banner) != null)
        {
            BannerView.getAdListener(banner).onAdError(AdError.NO_OFFERS);
        }
    }
}
