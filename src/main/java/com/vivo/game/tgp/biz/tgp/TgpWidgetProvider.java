/*
 * Bridges Android app-widget broadcasts to one shared TgpWidgetActualProvider that NetworkHelper
 * supplies. Enabling clears the model's widget ids and the PrivacyDataHelper flags, then calls
 * init. Disabling resets those flags, removes the model from the TgpDataManager and NetworkMonitor
 * listener lists, and clears the static model field. An update broadcast may first launch
 * TgpEmptyActivity once, depending on a preference flag. onUpdate then calls init and queues one
 * TgpUpdateTask per widget id on a shared executor.
 */
package com.vivo.game.tgp.biz.tgp;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.vivo.game.card.core.model.NetworkHelper;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.tgp.TgpEmptyActivity;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;

import app.executor.ConstantsHolder;
import app.util.vlog.AppLog;
import network.NetworkMonitor;
import prefs.TgpPrefs;
import app.tgp.widget.TgpUpdateTask;
import app.tgp.widget.TgpWidgetActualProvider;
import kotlin.jvm.internal.Intrinsics;

public final class TgpWidgetProvider extends AppWidgetProvider {
   public static TgpWidgetActualProvider model = null;

   @Override
   public final void onDisabled(Context context) {
      super.onDisabled(context);
      // This is the same shared instance that onEnabled and onUpdate use, so the resets below are
      // visible to them.
      TgpWidgetActualProvider widgetModel = NetworkHelper.getSharedInstance();

      // The whole teardown sits in one try, so a failure in any step is only logged, and the steps
      // after it are skipped; model is still cleared afterwards.
      try {
         widgetModel.requesting = false;
         widgetModel.initialized = false;
         widgetModel.widgetIds.clear();
         TgpDataManager.INSTANCE.listeners.remove(widgetModel);
         PrivacyDataHelper.privacyAgreed = false;
         PrivacyDataHelper.requestSent = false;
         NetworkHelper.decreaseActive();
         NetworkMonitor.listeners.remove(widgetModel);
      } catch (Throwable e) {
         AppLog.errorWithThrowable("TgpWidgetActualProvider", "onDisable error", e);
      }

      model = null;
   }

   @Override
   public final void onEnabled(Context context) {
      super.onEnabled(context);
      TgpWidgetActualProvider widgetModel = NetworkHelper.getSharedInstance();
      AppLog.debugTagged("TgpWidgetActualProvider", "onEnable");
      // Clearing the ids and the privacy flags before init() makes init start from the same state
      // that onDisabled leaves behind.
      widgetModel.widgetIds.clear();
      PrivacyDataHelper.requestSent = false;
      PrivacyDataHelper.privacyAgreed = false;
      widgetModel.init();
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action;
      if (intent != null) {
         action = intent.getAction();
      } else {
         action = null;
      }

      // Any other action, including a null intent or a null action, goes to the base class, which
      // dispatches enable, disable and the other widget callbacks.
      if (!Intrinsics.areEqual("android.appwidget.action.APPWIDGET_UPDATE", action)) {
         super.onReceive(context, intent);
      } else {
         // On the first update, open the empty activity once
         if (context != null && TgpPrefs.preferences != null && TgpPrefs.preferences.getBoolean("SP_HAS_LAUNCH_ACTIVITY", true)) {
            try {
               AppLog.infoTagged("TgpWidgetProvider", "first in, start activity");
               Intent launchIntent = new Intent(context, TgpEmptyActivity.class);
               // A new task is needed to start an activity from a receiver context.
               launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(launchIntent);
            } catch (Throwable e) {
               AppLog.errorWithThrowable("TgpWidgetProvider", "first in, start activity failed", e);
            }

            // The flag is cleared even when startActivity threw, so the launch is tried at most
            // once; commit writes it synchronously.
            TgpPrefs.preferences.edit().putBoolean("SP_HAS_LAUNCH_ACTIVITY", false).commit();
         }

         BaseBundle extras = intent.getExtras();
         // Broadcasts that carry WIDGET_STATUS_CHANGE bypass the base class and call onUpdate
         // directly; a null or empty id array does nothing. Other update broadcasts go to super,
         // which calls onUpdate with its own id extra.
         if (extras != null && extras.containsKey("WIDGET_STATUS_CHANGE")) {
            int[] widgetIds = extras.getIntArray("appWidgetIds");
            if (widgetIds != null) {
               boolean empty = false;
               if (widgetIds.length == 0) {
                  empty = true;
               }

               if (!empty) {
                  // For example, the ids {3, 7} lead to two TgpUpdateTask submissions, one for
                  // widget 3 and one for widget 7.
                  this.onUpdate(context, AppWidgetManager.getInstance(context), widgetIds);
               }
            }
         } else {
            super.onReceive(context, intent);
         }
      }
   }

   @Override
   public final void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      super.onUpdate(context, manager, widgetIds);
      TgpWidgetActualProvider widgetModel = NetworkHelper.getSharedInstance();
      AppLog.debugTagged("TgpWidgetActualProvider", "onUpdate");
      // init() runs on every update as well as in onEnabled, so the model is initialised even when
      // an update arrives without an earlier enable.
      widgetModel.init();
      if (widgetIds != null) {
         int count = widgetIds.length;

         // Each id is handed to ConstantsHolder.sharedExecutor as its own task instead of being
         // refreshed inside this callback.
         for(int index = 0; index < count; ++index) {
            int widgetId = widgetIds[index];
            ConstantsHolder.sharedExecutor.execute(new TgpUpdateTask(widgetModel, widgetId, context));
         }
      }

   }
}
