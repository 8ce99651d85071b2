package com.alvelix.plugin.customize.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvelix.plugin.operation.OPStrategyMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPUtilsTest {

    /** The store answers unpaid: the game hears "fail", nothing is added to the total paid, nothing is owned. */
    @Test
    public void unpaidPurchaseAnswersFailAndRestoreFindsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        EventSystem.getInstance().addEventListener((id, param) -> {
            if (id == 1537 || id == 1538) {
                events.add(id + "," + param);
            }
        });
        double paid = UserData.getInstance().getUserConditionValue("iapAmount");

        IAPUtils.getInstance().init(activity, "{\"coins_100\":0.99}");
        shadowOf(Looper.getMainLooper()).idle();
        IAPUtils.getInstance().buyItem(activity, "coins_100");
        shadowOf(Looper.getMainLooper()).idle();
        OPStrategyMgr.getInstance().iapRestore();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1537,fail", "1538,"), events);
        assertEquals(paid, UserData.getInstance().getUserConditionValue("iapAmount"), 0);
    }
}
