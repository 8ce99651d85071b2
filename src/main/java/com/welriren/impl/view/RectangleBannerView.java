/*
 * Builds a 300x250 dp rectangle ad view that shows either a DSP ad in a WebView or a native ad
 * laid out from child views. setPlacementId creates the AdClickHandler, and requestNativeAd loads
 * one ad through a BannerAdLoader in mode 1, whose results arrive as Messages on this view's
 * handler. preloadImages fetches the creative and the icon, buildNativeLayout creates the child
 * views, and bindAdData fills them. The static accessors expose private fields such as ad, shown
 * and creativeLoaded to code outside the class. A click passes the ad to the AdClickHandler and
 * then notifies the listener.
 */
package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.MntBuild;
import com.welriren.impl.AdClickHandler;
import com.welriren.impl.AppStrings;
import com.welriren.impl.ad.AdTextFormatter;
import com.welriren.impl.callback.AdCallback;
import com.welriren.impl.dsp.DspConfig;
import com.welriren.impl.image.ImageLoader;
import com.welriren.impl.util.BannerSize;
import com.welriren.impl.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import ads.callbacks.RectangleBannerHandler;
import ads.callbacks.RectangleBannerImageCallback;
import ads.callbacks.RectangleBannerLayoutListener;

public class RectangleBannerView extends LinearLayout implements View.OnClickListener
{
    static
    {
        String name = AppStrings.RECTANGLE_BANNER_NAME;
    }

    /**
     * shown and creativeLoaded are set only through markShown and markCreativeLoaded, are never
     * cleared in this class, and are read through wasShown and isCreativeLoaded.
     */
    private boolean shown = false;
    private boolean creativeLoaded;

    private Ad ad;
    public String placementId;
    public AdClickHandler adRequest;
    private RatingBar ratingBar;
    public Context context;
    /**
     * Package-private so RectangleBannerDspCallback can store the matched config. showWebView
     * reads its adSettings, so it must be set before that call.
     */
    DspConfig dspResult;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconView;

    public ImageView adImage;
    public boolean ready;
    public int count;
    /**
     * Rebuilt on each preloadImages call, holding the icon URL first and then the first creative
     * URL when one exists.
     */
    public List<String> imageUrls;
    public IAdListener adListener;
    /*package*/ Handler handler = new RectangleBannerHandler(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new RectangleBannerLayoutListener(this);
    private AdCallback imageLoadListener = new RectangleBannerImageCallback(this);
    public MntBuild build;

    public static Ad getAd(RectangleBannerView view)
    {
        return view.ad;
    }

    public static Ad setAd(RectangleBannerView view, Ad ad)
    {
        view.ad = ad;
        return ad;
    }

    // 以 WebView 展示 DSP 广告
    public static void showWebView(RectangleBannerView view, WebView webView)
    {
        // Adds a white 300x250 dp RelativeLayout holding the WebView, with the WebView at the
        // layout's default top-left position.
        view.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layout = new RelativeLayout(view.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(view.context, 300.0F), ScreenUtils.dpToPx(view.context, 250.0F));
        layout.setBackgroundColor(Color.WHITE);
        view.addView(layout, params);
        layout.addView(webView);
        // adChoicesType 1 overlays a 35x10 dp AdChoicesView on the WebView; any other value adds
        // none.
        if (view.dspResult.adSettings.adChoicesType == 1)
        {
            layout.addView(new AdChoicesView(view.context),
                    new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(view.context, 35.0F), ScreenUtils.dpToPx(view.context, 10.0F)));
        }
    }

    public static boolean setReady(RectangleBannerView view, boolean ready)
    {
        view.ready = ready;
        return ready;
    }

    public static IAdListener getAdListener(RectangleBannerView view)
    {
        return view.adListener;
    }

    // 预加载大图与图标
    public static void preloadImages(RectangleBannerView view, Ad ad)
    {
        // The icon URL is recorded even when there is no creative.
        view.imageUrls = new ArrayList<>();
        view.imageUrls.add(ad.getIcon());
        // The cast requires the ad to be an AdTextFormatter, the same assumption BannerAdLoader
        // makes in mode 1.
        List creatives = ((AdTextFormatter) ad).getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        // Both images load through the shared imageLoadListener only when a creative exists. For
        // example, a null or empty creative list skips both loads and calls onAdError(NO_MATERIAL)
        // if a listener is set; without a listener it does nothing.
        if (creatives != null && !creatives.isEmpty())
        {
            ((List) view.imageUrls).add(creatives.get(0));
            new ImageLoader(view.context, (String) creatives.get(0), view.imageLoadListener).load();
            new ImageLoader(view.context, ad.getIcon(), view.imageLoadListener).load();
        }
        else if (view.adListener != null)
        {
            view.adListener.onAdError(AdError.NO_MATERIAL);
        }
    }

    public static Context getContext(RectangleBannerView view)
    {
        return view.context;
    }

    public static DspConfig getDspResult(RectangleBannerView view)
    {
        return view.dspResult;
    }

    public static void addLayoutListener(RectangleBannerView view)
    {
        view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
    }

    /**
     * adRequest and build are dereferenced inside requestAd, so setPlacementId must have run and
     * build must be assigned before this call.
     */
    static void requestNativeAd(RectangleBannerView view)
    {
        BannerAdLoader loader = new BannerAdLoader();
        loader.loadMode = 1;
        loader.handler = view.handler;
        loader.requestAd(BannerSize.RECTANGLE_BANNER, view.adRequest, view.build);
    }

    public static boolean isCreativeLoaded(RectangleBannerView view)
    {
        return view.creativeLoaded;
    }

    public static boolean wasShown(RectangleBannerView view)
    {
        return view.shown;
    }

    public static AdClickHandler getAdRequest(RectangleBannerView view)
    {
        return view.adRequest;
    }

    public static boolean markShown(RectangleBannerView view)
    {
        view.shown = true;
        return true;
    }

    public static boolean markCreativeLoaded(RectangleBannerView view)
    {
        view.creativeLoaded = true;
        return true;
    }

    public static List getImageUrls(RectangleBannerView view)
    {
        return view.imageUrls;
    }

    // 构建原生广告布局：大图、图标、标题、描述、评分与按钮
    public static void buildNativeLayout(RectangleBannerView view)
    {
        // The whole view and the call-to-action TextView both use this view as their click
        // listener, so a click on either reaches onClick.
        view.setOnClickListener(view);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout container = new LinearLayout(view.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(view.context, 300.0F), ScreenUtils.dpToPx(view.context, 250.0F));
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        view.addView(container, params);
        int width = ScreenUtils.dpToPx(view.context, 300.0F);
        int height = ScreenUtils.dpToPx(view.context, 250.0F);
        RelativeLayout imageLayout = new RelativeLayout(view.context);
        // The image area is height / 1.65 tall. At a density of 1.0, 250 px becomes 151 px after
        // truncation, leaving the rest for the text and button rows.
        imageLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height / 1.65)));
        view.adImage = new ImageView(view.context);
        view.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageLayout.addView(view.adImage, imageParams);
        // hasAdChoices reads view.ad, so the ad must be set before the layout is built. When it
        // returns true, a 35x10 dp AdChoicesView overlays the image.
        if (ScreenUtils.hasAdChoices(view.ad))
        {
            imageLayout.addView(new AdChoicesView(view.context),
                    new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(view.context, 35.0F), ScreenUtils.dpToPx(view.context, 10.0F)));
        }
        container.addView(imageLayout);
        LinearLayout infoLayout = new LinearLayout(view.context);
        // HORIZONTAL puts the icon left of the text.
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The padding is width / 52 with integer division, so a width of 300 px gives 5 px. It is
        // used on all four sides and reused as margins below.
        int padding = width / 52;
        infoLayout.setPadding(padding, padding, padding, padding);
        container.addView(infoLayout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.iconView = new ImageView(view.context);
        view.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is a square of height / 5.63; for example, 250 px gives 44 px after truncation.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (height / 5.63), (int) (height / 5.63));
        iconParams.setMargins(0, 0, padding, 0);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(view.iconView, iconParams);
        LinearLayout textLayout = new LinearLayout(view.context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.addView(textLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.titleText = new TextView(view.context);
        view.titleText.setGravity(Gravity.CENTER_VERTICAL);
        // In pixels, the size follows the computed height and not the user's font scale.
        // height / 20 is integer division.
        view.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 20);
        view.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.titleText.setTextColor(Color.parseColor(AppStrings.TITLE_TEXT_COLOR));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addView(view.titleText, titleParams);
        view.descriptionText = new TextView(view.context);
        view.descriptionText.setGravity(Gravity.CENTER_VERTICAL);
        view.descriptionText.setTypeface(Typeface.SANS_SERIF);
        // The description uses the same pixel size as the title, for example 12 px when height is
        // 250 px.
        view.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 20);
        view.descriptionText.setTextColor(Color.parseColor(AppStrings.DESCRIPTION_TEXT_COLOR));
        view.descriptionText.setMaxLines(2);
        view.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of height / 30 separates the description from the title; 250 px gives 8
        // px.
        descriptionParams.setMargins(0, height / 30, padding, 0);
        textLayout.addView(view.descriptionText, descriptionParams);
        RelativeLayout bottomLayout = new RelativeLayout(view.context);
        // The bottom padding is height / 37.5; 250 px gives 6 px after truncation.
        bottomLayout.setPadding(0, 0, 0, (int) (height / 37.5));
        container.addView(bottomLayout, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // A small platform rating style with five stars. The value is filled in later by
        // bindAdData.
        view.ratingBar = new RatingBar(view.context, null, android.R.attr.ratingBarStyleSmall);
        view.ratingBar.setNumStars(5);
        RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ratingParams.setMargins(padding, 0, 0, 0);
        ratingParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bottomLayout.addView(view.ratingBar, ratingParams);
        TextView button = new TextView(view.context);
        button.setBackgroundColor(Color.parseColor(AppStrings.BUTTON_BACKGROUND_COLOR));
        // getButtonText reads view.ad, another reason setAd must run before this method.
        button.setText(AdTextFormatter.getButtonText(view.ad));
        button.setGravity(Gravity.CENTER);
        // The button text is height / 16.3 px; 250 px gives 15 px.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height / 16.3));
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setTextColor(Color.parseColor(AppStrings.BUTTON_TEXT_COLOR));
        // The button is width / 3.33 wide and height / 8 tall, giving 90 by 31 px for 300 by 250
        // px.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (width / 3.33), height / 8);
        // ALIGN_PARENT_RIGHT pins the button to the right edge.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonParams.setMargins(0, 0, padding, 0);
        bottomLayout.addView(button, buttonParams);
        button.setOnClickListener(view);
    }

    // 填充广告内容
    public static void bindAdData(RectangleBannerView view)
    {
        // The get(0) below needs at least one 1200x627 creative, the same condition preloadImages
        // tests. It also writes into views that only buildNativeLayout creates, so that method
        // must run first.
        AdTextFormatter adInfo = (AdTextFormatter) view.ad;
        // These ImageLoaders take the target view, unlike the preload ones in preloadImages, which
        // report to imageLoadListener.
        new ImageLoader(view.iconView, view.ad.getIcon()).load();
        new ImageLoader(view.adImage, (String) adInfo.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).load();
        view.titleText.setText(view.ad.getName());
        view.descriptionText.setText(view.ad.getDescription());
        view.ratingBar.setRating(view.ad.getStoreRating());
    }

    public RectangleBannerView(Context context)
    {
        super(context);
        // Kept in a field because the static helpers build child views and ImageLoaders from
        // view.context.
        this.context = context;
    }

    public void setAdListener(IAdListener listener)
    {
        this.adListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // The ad goes to adRequest first, then the listener hears onAdClicked. Each step is
        // skipped when its target is null, so a click before setPlacementId only notifies the
        // listener.
        if (adRequest != null)
        {
            adRequest.handleClick(ad);
        }
        if (adListener != null)
        {
            adListener.onAdClicked();
        }
    }

    public void setPlacementId(String placementId)
    {
        this.placementId = placementId;

        // Each call creates a new AdClickHandler, which requestNativeAd and onClick then use, so
        // call this before requestNativeAd.
        adRequest = new AdClickHandler(context);
    }
}
