/*
 * Builds a banner ad in one of two forms. addWebView puts a web view inside a 320x50 dp box.
 * buildLayout creates a native row with an icon, a title and description, and an action button,
 * which bindAd then fills from ad. Static methods that take the view explicitly read and set its
 * fields and flags for outside code. Clicks on the view or the action area call the click handler
 * first and then the listener. setPlacementId is what creates clickHandler, so before it is called
 * requestAd passes null and clicks only notify the listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.Ad;
import com.welriren.IAdListener;
import com.welriren.MntBuild;
import com.welriren.impl.AdClickHandler;
import com.welriren.impl.AppStrings;
import com.welriren.impl.util.AdSize;
import com.welriren.impl.util.ScreenUtils;
import com.welriren.impl.dsp.DspConfig;
import com.welriren.impl.model.AdTextFormatter;
import com.welriren.impl.presenter.AdCallback;
import com.welriren.impl.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import crypto.BannerAdCallback;
import crypto.BannerHandler;
import crypto.BannerLayoutListener;

/**
 * 横幅广告视图
 */
public class BannerView extends LinearLayout implements View.OnClickListener {
	static {
		String tag = AppStrings.BANNER_VIEW_TAG;
	}

	AdClickHandler clickHandler;
	/**
	 * Built around this view and given to the AdRequester in requestAd, so request results are
	 * delivered to it.
	 */
	Handler handler = new BannerHandler(BannerView.this);
	/**
	 * layoutDone and measured are only ever set to true, through markLayoutDone and markMeasured;
	 * nothing here resets them.
	 */
	private boolean layoutDone;
	private boolean measured = false;

	public Ad ad;

	public Context context;
	/**
	 * Read once in the constructor. A value of 2 makes buildLayout swap the screen width and
	 * height.
	 */
	private int orientation;
	/**
	 * addWebView reads adConfig.display, so this field must be non-null before that call.
	 */
	DspConfig adConfig;

	public IAdListener adListener;

	public boolean loaded;
	public ImageView iconView;
	public TextView titleView;
	public TextView descriptionView;
	
	public List<String> iconUrls;
	public String placementId;
	
	public MntBuild build;
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new BannerLayoutListener(BannerView.this);
	private AdCallback adCallback = new BannerAdCallback(BannerView.this);
	
	public int count;

	public static Ad getAd(BannerView view) {
		return view.ad;
	}

	/**
	 * Returns the value it assigns, as setLoaded and the mark methods do, so callers can use the
	 * result in an expression.
	 */
	public static Ad setAd(BannerView view, Ad ad) {
		view.ad = ad;
		return ad;
	}

	// 把网页广告放进 320x50 的容器里
	public static void addWebView(BannerView view, WebView webView) {
		view.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout layout = new RelativeLayout(view.context);
		view.addView(layout, new LinearLayout.LayoutParams(ScreenUtils.dip2px(view.context, 320.0F), ScreenUtils.dip2px(view.context, 50.0F)));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(webView, params);
		// The badge is added only when display.adChoices equals 1. It is 35x10 dp, and since it
		// has no placement rules it sits at the top-left of the box.
		if (view.adConfig.display.adChoices == 1) {
			layout.addView(new AdChoicesView(view.context),
					new RelativeLayout.LayoutParams(ScreenUtils.dip2px(view.context, 35.0F), ScreenUtils.dip2px(view.context, 10.0F)));
		}
	}

	public static boolean setLoaded(BannerView view, boolean loaded) {
		view.loaded = loaded;
		return loaded;
	}

	public static IAdListener getAdListener(BannerView view) {
		return view.adListener;
	}

	// 先加载图标，加载结果交给 adCallback
	public static void loadIcon(BannerView view, Ad ad) {
		// Each call replaces the list, so it holds only the current icon URL.
		view.iconUrls = new ArrayList<>();
		view.iconUrls.add(ad.getIcon());
		// The loaded result goes to adCallback rather than straight into iconView.
		new ImageLoader(view.context, ad.getIcon(), view.adCallback).load();
	}

	public static Context getViewContext(BannerView view) {
		return view.context;
	}

	public static DspConfig getAdConfig(BannerView view) {
		return view.adConfig;
	}

	public static void addLayoutListener(BannerView view) {
		// The listener is added here and is not removed by this class.
		view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
	}

	static void requestAd(BannerView view) {
		AdRequester requester = new AdRequester();
		requester.requestType = 0;
		requester.handler = view.handler;
		// Asks for a small banner with request type 0, using whatever clickHandler and build hold
		// at this moment.
		requester.request(AdSize.SMALL_BANNER, view.clickHandler, view.build);
	}

	public static boolean isLayoutDone(BannerView view) {
		return view.layoutDone;
	}

	public static boolean isMeasured(BannerView view) {
		return view.measured;
	}

	public static AdClickHandler getClickHandler(BannerView view) {
		return view.clickHandler;
	}

	public static boolean markMeasured(BannerView view) {
		view.measured = true;
		return true;
	}

	public static boolean markLayoutDone(BannerView view) {
		view.layoutDone = true;
		return true;
	}

	public static List getIconUrls(BannerView view) {
		return view.iconUrls;
	}

	// 图标 + 标题/描述 + 按钮 的原生横幅布局，尺寸按屏幕大小计算
	public static void buildLayout(BannerView view) {
		view.setOnClickListener(view);
		view.setBackgroundColor(Color.WHITE);
		LinearLayout container = new LinearLayout(view.context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(view.context, 320.0F), ScreenUtils.dip2px(view.context, 50.0F));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundColor(Color.WHITE);
		view.addView(container, containerParams);
		int screenWidth = ScreenUtils.getScreenSize(view.context)[0];
		int screenHeight = ScreenUtils.getScreenSize(view.context)[1];
		// After the swap, every size below is computed from the swapped values.
		if (view.orientation == 2) {
			screenWidth = ScreenUtils.getScreenSize(view.context)[1];
			screenHeight = ScreenUtils.getScreenSize(view.context)[0];
		}
		RelativeLayout iconLayout = new RelativeLayout(view.context);
		iconLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.iconView = new ImageView(view.context);
		view.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(view.context, 50.0F),
				ScreenUtils.dip2px(view.context, 50.0F));
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconLayout.addView(view.iconView, iconParams);
		// The badge decision reads view.ad, so ad should be set before buildLayout runs.
		if (ScreenUtils.hasAdChoices(view.ad)) {
			iconLayout.addView(new AdChoicesView(view.context),
					new RelativeLayout.LayoutParams(ScreenUtils.dip2px(view.context, 35.0F), ScreenUtils.dip2px(view.context, 10.0F)));
		}
		container.addView(iconLayout);
		LinearLayout textLayout = new LinearLayout(view.context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the text column take the width left over by the icon and the
		// button. For a 1080x1920 screen, its height is 1920/13 = 147 px and each side margin is
		// 1080/72 = 15 px.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, screenHeight / 13);
		textParams.setMargins(screenWidth / 72, 0, screenWidth / 72, 0);
		textParams.weight = 1.0F;
		container.addView(textLayout, textParams);
		view.titleView = new TextView(view.context);
		// Text sizes are raw pixels derived from screen height with integer division: 1920/45 = 42
		// for the title, 1920/50 = 38 for the description and 1920/41 = 46 for the action text.
		view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 45);
		view.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		view.titleView.setTextColor(Color.parseColor(AppStrings.BANNER_TITLE_COLOR));
		view.titleView.setSingleLine(true);
		LinearLayout titleLayout = new LinearLayout(view.context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, screenHeight / 174, 0, screenHeight / 174);
		titleLayout.addView(view.titleView, titleParams);
		textLayout.addView(titleLayout);
		view.descriptionView = new TextView(view.context);
		view.descriptionView.setSingleLine(true);
		view.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		view.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 50);
		view.descriptionView.setTextColor(Color.parseColor(AppStrings.BANNER_DESCRIPTION_COLOR));
		LinearLayout descriptionLayout = new LinearLayout(view.context);
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionLayout.addView(view.descriptionView, descriptionParams);
		textLayout.addView(descriptionLayout);
		TextView actionView = new TextView(view.context);
		actionView.setBackgroundColor(Color.parseColor(AppStrings.BANNER_BUTTON_BACKGROUND_COLOR));
		actionView.setText(AdTextFormatter.getActionText(view.ad));
		actionView.setGravity(Gravity.CENTER);
		actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 41);
		actionView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		actionView.setTextColor(Color.parseColor(AppStrings.BANNER_BUTTON_TEXT_COLOR));
		LinearLayout actionLayout = new LinearLayout(view.context);
		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams((int) (screenWidth / 4.5), LinearLayout.LayoutParams.MATCH_PARENT);
		actionLayout.addView(actionView, actionParams);
		// Both the whole view and the action area send clicks to onClick.
		actionLayout.setOnClickListener(view);
		container.addView(actionLayout, actionParams);
	}

	// 把广告的图标、名称和描述填到布局上
	public static void bindAd(BannerView view) {
		// Does nothing when ad is null. Otherwise iconView, titleView and descriptionView must
		// already exist from buildLayout.
		if (view.ad != null) {
			// Loads the icon straight into iconView, unlike loadIcon, which reports through
			// adCallback.
			new ImageLoader(view.iconView, view.ad.getIcon()).load();
			view.titleView.setText(view.ad.getName());
			view.descriptionView.setText(view.ad.getDescription());
		}
	}

	public BannerView(Context context) {
		super(context);
		this.context = context;
		// Orientation is captured once here and is not updated if the device rotates later.
		this.orientation = ScreenUtils.getOrientation(this.context);
	}

	@Override
	public void onClick(View v) {
		// The handler runs before the listener, and either one is skipped when null.
		if (this.clickHandler != null) {
			this.clickHandler.handleClick(this.ad);
		}
		if (this.adListener != null)
			this.adListener.onAdClicked();
	}
	
	public void setAdListener(IAdListener listener) {
		this.adListener = listener;
	}
	
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
		// Each call replaces clickHandler with a new instance; placementId itself is only stored.
		this.clickHandler = new AdClickHandler(this.context);
	}
	
}
