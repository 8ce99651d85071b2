/*
 * Shows one centered ImageView holding an image decoded from an embedded Base64 string, sized from
 * the screen. The constructor picks entry 1 of ScreenUtils.getScreenSize in landscape and entry 0
 * in portrait. It sets the width to 60% of that value and the height to 30% of the width. It then
 * decodes the bytes into a BitmapDrawable and adds the view.
 */
package com.welriren.impl.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welriren.impl.resource.EmbeddedImage;
import com.welriren.impl.util.ScreenUtils;

import java.io.ByteArrayInputStream;

public class TitleView extends FrameLayout
{
    private int baseSize;

    public TitleView(Context context)
    {
        super(context);

        Configuration config = context.getResources().getConfiguration();  // 获取屏幕配置信息
        int orientation = config.orientation;   // 获得当前设备方向

        // Any orientation other than landscape or portrait leaves baseSize at 0, which gives a 0x0
        // image.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            int[] ints = ScreenUtils.getScreenSize(context);
            baseSize = ints[1];

        }else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            int[] ints = ScreenUtils.getScreenSize(context);
            baseSize = ints[0];
        }

        // 设置图片尺寸与居中方式
        int width = (int) (baseSize * 0.6);
        // For example, a baseSize of 1080 gives a width of 648 and a height of 194, with 194.4
        // truncated.
        int height = (int) (width * 0.3);

        ImageView image = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;

        // CENTER_CROP fills the fixed width and height, cropping whatever part of the image does
        // not fit that ratio.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(layoutParams);
        byte[] decode = Base64.decode(EmbeddedImage.REDIRECT_LOADING_IMG.base64, Base64.DEFAULT);
        image.setImageDrawable(new BitmapDrawable(null,new ByteArrayInputStream(decode)));

        addView(image);
    }

}
