/*
 * Decides which configured ad slots to show and shows them on a background thread, unless the
 * current hour falls inside a device quiet-hours range. launch checks quiet hours on the caller's
 * thread, then starts a new Thread that runs run(). run walks every slot that has a target. A slot
 * whose target placementId equals the requested slotId (and whose adType is not 4) gets a row
 * written to AdStore and a presenter started directly with adType 4. Otherwise, slots with adType
 * 1 are shown through AdPresenter.show.
 */
package com.welriren.impl.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.AppStrings;
import com.welriren.impl.model.AdConfig2;
import com.welriren.impl.model.AdItem;
import com.welriren.impl.presenter.AdPresenter;
import com.welriren.impl.storage.db.AdStore;
import com.welriren.impl.storage.db.AdStoreKeys;
import com.welriren.impl.device.DeviceInfo;
import com.welriren.impl.device.DeviceSettings;

import java.util.Calendar;

/**
 * 加载广告的任务
 */
public final class AdLaunchTask implements Runnable
{
  static
  {
    String tag = AppStrings.LAUNCH_TASK_TAG;
  }

  private Context context;
  private AdConfig2 ads;
  /**
   * Passed unchanged to every presenter this task creates.
   */
  private boolean forceShow = false;
  /**
   * Null or empty means no slot is singled out, so only adType 1 slots are shown.
   */
  private String slotId;

  private AdLaunchTask(Context context, AdConfig2 ads, boolean forceShow, String slotId)
  {
    this.context = context;
    this.ads = ads;
    this.forceShow = forceShow;
    this.slotId = slotId;
  }

  @Override
  public final void run()
  {
    // A null config or slot list makes the task finish without doing anything.
    if (ads != null && ads.slots != null)
    {
      for (AdConfig2.AdSlot slot : ads.slots)
      {
        AdConfig2.AdTarget target = slot.target;

        if (target != null)
        {
          // A matching slot takes only this branch and is not shown again below. For example, with
          // slotId "x" and a slot with placementId "x" and adType 1, only the direct path runs.
          if (!TextUtils.isEmpty(slotId) && slotId.equals(target.placementId) && slot.adType != 4)
          {
            // 指定的广告位：记录一下，并以类型 4 直接展示该广告。
            ContentValues cv = new ContentValues();
            cv.put(AdStoreKeys.SLOT_ID, slotId);
            cv.put(AdStoreKeys.AD_ID, target.id);
            cv.put(AdStoreKeys.STATE, AppStrings.LAUNCH_RECORD_VALUE);

            AdStore adStore = AdStore.getInstance(context);
            adStore.insert(cv);

            AdItem item = new AdItem(target.id, target.placementId, target.name, slot.params, slot.options);
            AdPresenter presenter = new AdPresenter(context, item, null, forceShow);
            presenter.direct = true;
            presenter.adType = 4;
            presenter.start();

          }
          else if (slot.adType == 1)
          {
            // Case 1 and the default both call showAd with the same arguments, so every
            // launchCycle value leads to the same display.
            switch (slot.launchCycle)
            {
              case 1:
                showAd(context, slot, forceShow);
                break;

              default:
                showAd(context, slot, forceShow);
            }
            
          }
        }
      }
    }
  }
  
  /**
   * slot.target must be non-null here; run checks it before calling.
   */
  private static void showAd(Context context, AdConfig2.AdSlot slot, boolean forceShow)
  {
    AdConfig2.AdTarget target = slot.target;

    AdItem item = new AdItem(target.id, target.placementId, target.name, slot.params, slot.options);
    AdPresenter.show(context, item, null, forceShow);
  }
  

  /**
   * 让启动任务运行
   *
   * @param
   * context
   * @param
   * ads
   */
  public static void start(Context context, AdConfig2 ads)
  {
    // Launches without forcing display and without singling out a slot.
    launch(context, ads, false, null);
  }

  /**
   * 让启动任务运行
   *
   * @param
   * context
   * @param
   * ads
   */
  public static void launch(Context context, AdConfig2 ads, boolean forceShow, String slotId)
  {
    // 如果是静默时段，就不加载广告。
    DeviceSettings ds = DeviceInfo.getInstance(context).getSettings();

    // Each entry is split into a start hour and an end hour, and the range is half-open. An entry
    // parsed as 1 and 6 makes hours 1 through 5 quiet but not hour 6. An entry with no separator,
    // or with non-numeric parts, throws on the caller's thread.
    boolean isQuiet = false;
    if (ds.quietHoursEnabled)
    {
      Calendar now = Calendar.getInstance();
      int hour = now.get(Calendar.HOUR_OF_DAY);

      for (String qh : ds.quietHours)
      {
        String[] qha = qh.split(AppStrings.HOUR_RANGE_SEPARATOR);
        Integer start = Integer.valueOf(qha[0]);
        Integer end = Integer.valueOf(qha[1]);
        
        if (hour >= start && hour < end)
        {
          isQuiet = true;
          break;
        }
      }
    }

    // Quiet hours are checked once, before the thread starts, and each launch gets its own new
    // thread.
    if (!isQuiet)
      new Thread(new AdLaunchTask(context, ads, forceShow, slotId)).start();
  }
}
