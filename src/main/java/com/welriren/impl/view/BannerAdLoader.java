/*
 * Requests one native ad for a banner and forwards the result to the banner's Handler as a
 * Message. requestAd registers this loader as the AdClickHandler's load listener and then starts
 * the request. The load callbacks post a Message whose arg1 is 4096 with the chosen Ad, or 4098
 * with an AdError. The caller must set handler and loadMode before requesting, as
 * RectangleBannerView.requestNativeAd does, because both callbacks use handler directly.
 */
package com.welriren.impl.view;

import android.os.Handler;
import android.os.Message;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.MntAdType;
import com.welriren.MntBuild;
import com.welriren.impl.AdClickHandler;
import com.welriren.impl.AppStrings;
import com.welriren.impl.ad.AdTextFormatter;
import com.welriren.impl.util.BannerSize;
import com.welriren.listener.AdLoadListener;

import java.util.List;

public final class BannerAdLoader implements AdLoadListener
{
    /*package*/ Handler handler;
    /*package*/ int loadMode;

    /**
     * Set to true only when a mode-1 ad has creatives, and never cleared here; it is checked after
     * the loop to decide whether NO_MATERIAL is sent.
     */
    private boolean hasMaterial = false;

    static
    {
        String name = AppStrings.AD_LOADER_NAME;
    }

    public BannerAdLoader(){}

    public final void requestAd(BannerSize size, AdClickHandler adRequest, MntBuild build)
    {
        // Registering first lets the load results for this request come back to onAdsLoaded and
        // onAdError.
        adRequest.adLoadListener = this;

        MntBuild.Builder builder = new MntBuild.Builder(
                build.getContext(), build.mPlacementId
                , MntAdType.NATIVE.getType(), build.mAdListener);

        // Only the rectangle size asks for 1200x627 creatives; other sizes leave the creative
        // setting untouched here.
        if (size == BannerSize.RECTANGLE_BANNER)
        {
            builder.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        }

        builder.setAdsNum(1);
        adRequest.loadAd(builder.build());
    }

    @Override
    public final void onRequestStart()
    {
    }

    @Override
    public final void onRequestEnd()
    {
    }

    @Override
    public final void onAdError(AdError error)
    {
        Message msg = handler.obtainMessage();
        msg.arg1 = 4098;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public final void onAdsLoaded(List<Ad> ads)
    {
        if (ads == null)
        {

        }else
        {
            for (Object obj: ads)
            {
                if (!(obj instanceof Ad))
                {
                    continue;
                }

                // 渲染
                boolean render = false;
                Ad ad = (Ad) obj;

                if (loadMode == 0)
                {
                    render = true;

                } else if (loadMode == 1)
                {
                    if (ad != null)
                    {
                        if (((AdTextFormatter) ad).getCreatives(Ad.AD_CREATIVE_SIZE_1200x627) != null)
                        {
                            render = true;
                            hasMaterial = true;
                        }
                    }
                }

                if (render)
                {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 4096;
                    msg.obj = ad;
                    handler.sendMessage(msg);
                    // Stopping after the first rendered ad means at most one 4096 message goes out
                    // per load.
                    break;
                }
            }

            // This also fires for an empty list in mode 1. Mode 0 sends nothing for an empty list,
            // and a null list sends nothing in either mode.
            if (loadMode == 1 && (!hasMaterial))
            {
                Message msg = handler.obtainMessage();
                msg.arg1 = 4098;
                msg.obj = AdError.NO_MATERIAL;
                handler.sendMessage(msg);
            }
        }
    }
}
