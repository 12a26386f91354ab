/*
 * Builds the home-screen widget that shows game match records, and starts the data query that
 * feeds it. One class serves two roles, chosen by the constructor. Built with a Context, invoke
 * checks the game version, the privacy flag and the TGP switches, then either hands the cached
 * TgpDataManager.tgpInfo to the provider or starts a new query and saves the request time. Built
 * with a TgpInfo, invoke picks the card to show, records its status on the provider, sets every
 * view and tap target on a fresh RemoteViews and pushes it through AppWidgetManager. Both roles
 * read and write static flags in QueryParamManager and TgpCardClickUtils, and both expect a
 * Boolean privacy argument.
 */
package app.tgp.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.ReportHelpers;
import com.vivo.game.card.R;
import com.vivo.game.card.core.model.QueryParamManager;
import com.vivo.game.card.utils.JumpUtils;
import com.vivo.game.tgp.TgpJumpActivity;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;
import com.vivo.game.tgp.biz.tgp.model.CurrentUserDetail;
import com.vivo.game.tgp.biz.tgp.model.Detail;
import com.vivo.game.tgp.biz.tgp.model.Match;
import com.vivo.game.tgp.biz.tgp.model.RoleInfo;
import com.vivo.game.tgp.biz.tgp.model.TgpInfo;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;
import com.vivo.game.tgp.util.ImageLoaderUtil;
import com.vivo.game.tgp.util.TgpCardClickUtils;
import com.vivo.identifier.IdentifierManager;
import app.util.AppHelper;
import app.util.SystemPropertyReader;
import app.util.vlog.AppLog;
import app.executor.ConstantsHolder;
import app.tgp.SaveRequestTimeTask;
import androidx.core.content.ContextCompat;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import app.callback.Callback2;
import appcontext.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * A one-argument callback whose work is picked by kind. Each path of invoke unboxes its argument
 * as a Boolean, so the caller must pass a non-null Boolean or the unboxing throws.
 */
public final class TgpWidgetUpdater implements Callback2 {
    /**
     * Selects the branch in invoke. The Context constructor sets 1 and the TgpInfo constructor
     * sets 0. Any value other than 1 takes the default branch, which renders the widget.
     */
    public final int kind;
    /**
     * Holds a Context when kind is 1 and a TgpInfo when kind is 0. invoke casts it to match kind,
     * so the two must stay paired.
     */
    public final Object argument;
    /**
     * Receives loaded data in the query role and holds the cardStatus and tgpStatus fields that
     * the render role writes.
     */
    public final TgpWidgetActualProvider provider;

    /**
     * Query role. invoke will decide whether to serve cached data or start a fresh query.
     */
    public TgpWidgetUpdater(Context context, TgpWidgetActualProvider provider) {
        this.kind = 1;
        this.provider = provider;
        this.argument = context;
    }

    /**
     * Render role. tgpInfo may be null, and the render ladder then falls to the no-data view.
     */
    public TgpWidgetUpdater(TgpWidgetActualProvider provider, TgpInfo tgpInfo) {
        this.kind = 0;
        this.provider = provider;
        this.argument = tgpInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        SpannableStringBuilder spannableStringBuilder;
        // Every path returns this Unit value. The callback's result carries no data.
        Object unit = Unit.INSTANCE;
        switch (this.kind) {
            case 1:
                Context context = (Context) this.argument;
                boolean privacyGranted = ((Boolean) obj).booleanValue();
                // This is the same version test that the render role stores as noNeedUpdate, but
                // negated. A game version below the device type code, or a refused privacy prompt,
                // skips any network work and hands over only the cached info.
                if (AppHelper.getGameVersionCode(context) < AppHelper.getDeviceTypeCode() || !privacyGranted) {
                    this.provider.onDataLoaded(TgpDataManager.tgpInfo);
                } else {
                    // The switches are fetched once when either one is off, and then read again.
                    // If they are still not both on, the cached info is delivered and no query
                    // runs.
                    if (!QueryParamManager.showTgp || !QueryParamManager.enableTgp) {
                        QueryParamManager.fetchTgpInfo();
                        if (!QueryParamManager.showTgp || !QueryParamManager.enableTgp) {
                            this.provider.onDataLoaded(TgpDataManager.tgpInfo);
                            return unit;
                        }
                    }
                    // The request time is taken now, before the executor runs the task, so the
                    // saved value is the moment the query was started rather than when the task
                    // ran.
                    TgpDataManager.INSTANCE.queryTgpInfo();
                    ConstantsHolder.sharedExecutor.execute(new SaveRequestTimeTask(System.currentTimeMillis()));
                }
                return unit;
            default:
                // Render role: argument is the TgpInfo to draw, and obj is whether privacy was
                // agreed.
                TgpInfo tgpInfo = (TgpInfo) this.argument;
                boolean privacyAgreed = ((Boolean) obj).booleanValue();
                // Stays empty unless the selected match supplies an id when the normal-card tap is
                // built near the end.
                String tgpMatchId = "";
                Application application = AppContextHolder.getContext();
                Intrinsics.checkNotNullExpressionValue(application, "getContext(...)");
                // A new RemoteViews is built on each call. Everything the widget shows is set on
                // it below and then pushed in one update.
                RemoteViews remoteViews = new RemoteViews(application.getPackageName(), R.layout.app_game_tgp_widget_layout);
                // Text view ids map to their sizes in pixels. The ids in this map go to
                // resetFontSizeIfNeeded with level 5, and the ids in the next map with level 3, so
                // moving an id between the two maps changes which level it is adjusted under.
                HashMap fiveLevelSizes = new HashMap();
                HashMap threeLevelSizes = new HashMap();
                Resources resources = application.getResources();
                fiveLevelSizes.put(Integer.valueOf(R.id.normal_date), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                fiveLevelSizes.put(Integer.valueOf(R.id.normal_name), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                threeLevelSizes.put(Integer.valueOf(R.id.normal_title), Float.valueOf(resources.getDimension(R.dimen.game_sp_27)));
                threeLevelSizes.put(Integer.valueOf(R.id.normal_content), Float.valueOf(resources.getDimension(R.dimen.game_sp_14)));
                threeLevelSizes.put(Integer.valueOf(R.id.normal_label), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                threeLevelSizes.put(Integer.valueOf(R.id.normal_tips), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                fiveLevelSizes.put(Integer.valueOf(R.id.abnormal_title), Float.valueOf(resources.getDimension(R.dimen.game_sp_10)));
                threeLevelSizes.put(Integer.valueOf(R.id.text_one), Float.valueOf(resources.getDimension(R.dimen.game_sp_11)));
                threeLevelSizes.put(Integer.valueOf(R.id.text_two), Float.valueOf(resources.getDimension(R.dimen.game_sp_11)));
                threeLevelSizes.put(Integer.valueOf(R.id.btn), Float.valueOf(resources.getDimension(R.dimen.game_sp_11)));
                fiveLevelSizes.put(Integer.valueOf(R.id.text_only), Float.valueOf(resources.getDimension(R.dimen.game_sp_11)));
                fiveLevelSizes.put(Integer.valueOf(R.id.incentive_date), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                fiveLevelSizes.put(Integer.valueOf(R.id.incentive_name), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                threeLevelSizes.put(Integer.valueOf(R.id.incentive_title), Float.valueOf(resources.getDimension(R.dimen.game_sp_27)));
                threeLevelSizes.put(Integer.valueOf(R.id.incentive_content), Float.valueOf(resources.getDimension(R.dimen.game_sp_9)));
                threeLevelSizes.put(Integer.valueOf(R.id.incentive_btn), Float.valueOf(resources.getDimension(R.dimen.game_sp_11)));
                fiveLevelSizes.put(Integer.valueOf(R.id.no_net_title), Float.valueOf(resources.getDimension(R.dimen.game_sp_7)));
                fiveLevelSizes.put(Integer.valueOf(R.id.kda), Float.valueOf(resources.getDimension(R.dimen.game_sp_18)));
                TgpCardClickUtils.resetFontSizeIfNeeded(application, remoteViews, fiveLevelSizes, 5);
                TgpCardClickUtils.resetFontSizeIfNeeded(application, remoteViews, threeLevelSizes, 3);
                // These flags feed both the status ladder and the view ladder below, and both
                // check them in the same order.
                boolean hasNet = AppHelper.isNetworkConnected();
                boolean installed = AppHelper.getGameApplicationInfo(application, 0) != null;
                // True when the installed game version code is at least the device type code, the
                // same comparison the query role makes.
                boolean noNeedUpdate = AppHelper.getGameVersionCode(application) >= AppHelper.getDeviceTypeCode();
                boolean tgpShowSupport;
                // The same fetch-once pattern as the query role: when either switch is off, fetch
                // and read both again, so tgpShowSupport is true only when both end up on.
                if (QueryParamManager.showTgp && QueryParamManager.enableTgp) {
                    tgpShowSupport = true;
                } else {
                    QueryParamManager.fetchTgpInfo();
                    tgpShowSupport = QueryParamManager.showTgp && QueryParamManager.enableTgp;
                }
                try {
                    // If this throws, the error is logged and JumpUtils.oaid keeps whatever
                    // value it already had. A null OAID becomes empty, so the check below treats
                    // it as disabled.
                    String oaid = IdentifierManager.getOAID(AppContextHolder.getContext());
                    if (oaid == null) {
                        oaid = "";
                    }
                    JumpUtils.oaid = oaid;
                } catch (Exception e) {
                    AppLog.errorWithThrowable("Device", "getOad", e);
                }
                // Whatever the try block left in JumpUtils.oaid: either the value just read, or
                // the earlier value when reading failed.
                CharSequence oaidValue = JumpUtils.oaid;
                // An empty OAID or one made only of zeros counts as disabled
                boolean enableOaid = false;
                // The length test uses the untrimmed value, but the digit scan uses the trimmed
                // one. For example, "  00a0" trims to "00a0", the scan hits 'a' at index 2, and
                // enableOaid becomes true. A value of only spaces passes the length test but trims
                // to nothing, so the loop never runs and enableOaid stays false.
                if (oaidValue.length() != 0) {
                    char[] charArray = StringsKt.trim(oaidValue).toString().toCharArray();
                    Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
                    int length = charArray.length;
                    int index = 0;
                    while (index < length) {
                        if (charArray[index] != '0') {
                            enableOaid = true;
                            break;
                        }
                        index++;
                    }
                }
                AppLog.debugTagged("TgpWidgetActualProvider", "onDataLoadResult, privacy = " + privacyAgreed + ", installed = " + installed + ", noNeedUpdate = " + noNeedUpdate + ", tgpShowSupport = " + tgpShowSupport + ", hasNet = " + hasNet + ", enableOaid = " + enableOaid);
                // The first failing check wins, and the order of checks sets the priority. For
                // example, a device without the game installed and without a network gets
                // cardStatus 4 and tgpStatus 5, never 7. Every non-data outcome uses tgpStatus 5.
                if (!installed) {
                    provider.cardStatus = 4;
                    provider.tgpStatus = 5;
                } else if (!noNeedUpdate) {
                    provider.cardStatus = 1;
                    provider.tgpStatus = 5;
                } else if (!privacyAgreed) {
                    provider.cardStatus = 2;
                    provider.tgpStatus = 5;
                } else if (!tgpShowSupport) {
                    provider.cardStatus = 5;
                    provider.tgpStatus = 5;
                } else if (!enableOaid) {
                    provider.cardStatus = 8;
                    provider.tgpStatus = 5;
                } else if (!hasNet) {
                    provider.cardStatus = 7;
                    provider.tgpStatus = 5;
                } else {
                    // Only this last rung looks at the data. A null tgpInfo, a null list or an
                    // empty list all give cardStatus 6.
                    List<Match> matchList = tgpInfo != null ? tgpInfo.getMatchList() : null;
                    if (matchList == null || matchList.isEmpty()) {
                        provider.cardStatus = 6;
                        provider.tgpStatus = 5;
                    } else {
                        provider.cardStatus = 3;
                        // Maps card type to tgpStatus. For example, type 21 falls in the 20 to 22
                        // group and gives 3. Type 0, which the view ladder draws as the incentive
                        // card, lands in the catch-all and gives 4.
                        int cardType = tgpInfo.getCardType();
                        if (cardType == 1) {
                            provider.tgpStatus = 1;
                        } else if (cardType == 10 || cardType == 11) {
                            provider.tgpStatus = 2;
                        } else if (cardType == 20 || cardType == 21 || cardType == 22) {
                            provider.tgpStatus = 3;
                        } else {
                            provider.tgpStatus = 4;
                        }
                    }
                }
                // Reports the pair chosen above, whichever branch set it.
                ReportHelpers.reportCardStatus(provider.cardStatus, provider.tgpStatus, 0L);
                // As in the status ladder, an empty match list chooses the no-data view; here a
                // missing roleInfo does too. The no-net and data views leave
                // TgpCardClickUtils.cardStatus untouched.
                if (!installed) {
                    // Each abnormal branch below calls showAbnormalView, sets which of the icon,
                    // the two lines, the button and text_only show, fills their text, and stores
                    // in TgpCardClickUtils.cardStatus the same code that the status ladder gave
                    // provider.cardStatus: 4, 1, 2, 5, 8 and 6 in ladder order.
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view no install");
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    // The OAID view below flips this set and shows only text_only.
                    remoteViews.setViewVisibility(R.id.text_only, View.GONE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_one, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_two, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btn, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.text_one, application.getResources().getString(R.string.game_tgp_to_install_game_center));
                    remoteViews.setTextViewText(R.id.text_two, application.getResources().getString(R.string.game_tgp_to_install_synchronization));
                    remoteViews.setTextViewText(R.id.btn, application.getResources().getString(R.string.game_tgp_to_install));
                    AppLog.debugTagged("TgpAbnormalUtil", "no game center");
                    TgpCardClickUtils.cardStatus = 4;
                } else if (!noNeedUpdate) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view need update");
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    remoteViews.setViewVisibility(R.id.text_only, View.GONE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_one, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_two, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btn, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.text_one, application.getResources().getString(R.string.game_tgp_to_update_game_center));
                    remoteViews.setTextViewText(R.id.text_two, application.getResources().getString(R.string.game_tgp_to_synchronize_record));
                    remoteViews.setTextViewText(R.id.btn, application.getResources().getString(R.string.game_tgp_to_update));
                    AppLog.debugTagged("TgpAbnormalUtil", "game version too low");
                    TgpCardClickUtils.cardStatus = 1;
                } else if (!privacyAgreed) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view no privacy");
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    remoteViews.setViewVisibility(R.id.text_only, View.GONE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_one, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_two, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btn, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.text_one, application.getResources().getString(R.string.game_tgp_allow_permission));
                    remoteViews.setTextViewText(R.id.text_two, application.getResources().getString(R.string.game_tgp_can_use));
                    remoteViews.setTextViewText(R.id.btn, application.getResources().getString(R.string.game_tgp_to_agree));
                    AppLog.debugTagged("TgpAbnormalUtil", "no privacy");
                    TgpCardClickUtils.cardStatus = 2;
                } else if (!tgpShowSupport) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view tgp not support");
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    remoteViews.setViewVisibility(R.id.text_only, View.GONE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_one, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_two, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btn, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.text_one, application.getResources().getString(R.string.game_tgp_to_allow_record));
                    remoteViews.setTextViewText(R.id.text_two, application.getResources().getString(R.string.game_tgp_can_use));
                    remoteViews.setTextViewText(R.id.btn, application.getResources().getString(R.string.game_tgp_to_allow));
                    AppLog.debugTagged("TgpAbnormalUtil", "tgp record not allowed");
                    TgpCardClickUtils.cardStatus = 5;
                } else if (!enableOaid) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view no oaid");
                    // Unlike the other abnormal views, this one shows a single coloured tip in
                    // text_only instead of the icon, lines and button.
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    remoteViews.setViewVisibility(R.id.text_only, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.GONE);
                    remoteViews.setViewVisibility(R.id.text_one, View.GONE);
                    remoteViews.setViewVisibility(R.id.text_two, View.GONE);
                    remoteViews.setViewVisibility(R.id.btn, View.GONE);
                    // Starts at "0", so a failed property read picks the plain OAID tip. Only a
                    // read value of exactly "1" picks the ATT tip.
                    String attSupported = "0";
                    try {
                        attSupported = SystemPropertyReader.get("persist.sys.identifierid.oaid.att.supported", "0");
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable("TgpAbnormalUtil", "getATT error. ", e);
                    }
                    if (Intrinsics.areEqual(attSupported, "1")) {
                        String attTips = application.getResources().getString(R.string.game_tgp_close_oaid_att_tips);
                        spannableStringBuilder = new SpannableStringBuilder(attTips);
                        // The span runs from index 3 to 16 of the resource text, so that string
                        // must be at least 16 chars long, or setSpan throws.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.color_FF068BFF)), 3, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        String oaidTips = application.getResources().getString(R.string.game_tgp_close_oaid_tips);
                        spannableStringBuilder = new SpannableStringBuilder(oaidTips);
                        // This span covers indices 3 to 31, so the plain OAID tip string must be
                        // at least 31 chars long, or setSpan throws.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.color_FF068BFF)), 3, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    remoteViews.setTextViewText(R.id.text_only, spannableStringBuilder);
                    TgpCardClickUtils.cardStatus = 8;
                } else if (!hasNet) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "no net view");
                    // This view does not call showAbnormalView. It sets all five sibling
                    // containers itself and hides the mask, so nothing from the abnormal layout
                    // shows through.
                    remoteViews.setViewVisibility(R.id.tgp_bg, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.no_net_view, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.abnormal_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.normal_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.incentive_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.mask, View.GONE);
                } else if ((tgpInfo != null ? tgpInfo.getRoleInfo() : null) == null || tgpInfo.getMatchList() == null || tgpInfo.getMatchList().isEmpty()) {
                    AppLog.debugTagged("TgpWidgetActualProvider", "abnormal view no data");
                    TgpWidgetActualProvider.showAbnormalView(remoteViews);
                    remoteViews.setViewVisibility(R.id.text_only, View.GONE);
                    remoteViews.setViewVisibility(R.id.game_icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_one, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.text_two, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btn, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.text_one, application.getResources().getString(R.string.game_tgp_no_record));
                    remoteViews.setTextViewText(R.id.text_two, application.getResources().getString(R.string.game_tgp_to_game_center_acquire));
                    remoteViews.setTextViewText(R.id.btn, application.getResources().getString(R.string.game_tgp_to_acquire));
                    AppLog.debugTagged("TgpAbnormalUtil", "no tgp record");
                    TgpCardClickUtils.cardStatus = 6;
                } else if (tgpInfo.getCardType() == 0) {
                    remoteViews.setViewVisibility(R.id.tgp_bg, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.no_net_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.abnormal_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.normal_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.incentive_view, View.VISIBLE);
                    AppLog.debugTagged("TgpWidgetActualProvider", "Incentive view");
                    // Builds the visible date as zero-padded month.day. For example, the third
                    // month and day 7 give MONTH 2, so month 3, and the text "03.07".
                    Calendar instance = Calendar.getInstance();
                    Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
                    instance.setTime(new Date(System.currentTimeMillis()));
                    // MONTH counts from 0, so adding 1 gives 1 to 12.
                    int month = instance.get(Calendar.MONTH) + 1;
                    String monthText = String.valueOf(month);
                    if (month < 10) {
                        monthText = "0" + month;
                    }
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    String dayText = String.valueOf(day);
                    if (day < 10) {
                        dayText = "0" + day;
                    }
                    remoteViews.setTextViewText(R.id.incentive_date, monthText + "." + dayText);
                    // The screen-reader text uses this separate pattern with the default locale.
                    // If formatting throws, the description stays empty and the visible date is
                    // still set.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM\u6708dd\u65e5");
                    String dateDescription = "";
                    try {
                        dateDescription = dateFormat.format(new Date(System.currentTimeMillis()));
                    } catch (Exception ignored) {
                    }
                    Intrinsics.checkNotNull(dateDescription);
                    remoteViews.setContentDescription(R.id.incentive_date, dateDescription);
                    RoleInfo roleInfo = tgpInfo.getRoleInfo();
                    String incentiveName;
                    // The role name is shown only when nameValid holds. Otherwise the incentive
                    // name is empty. The normal card below uses a fixed fallback string instead.
                    if (roleInfo != null && roleInfo.nameValid()) {
                        RoleInfo currentRoleInfo = tgpInfo.getRoleInfo();
                        incentiveName = currentRoleInfo != null ? currentRoleInfo.getRoleName() : null;
                    } else {
                        incentiveName = "";
                    }
                    remoteViews.setTextViewText(R.id.incentive_name, incentiveName);
                    // The hero image comes from the card-level encouragement image, not from a
                    // match.
                    ImageLoaderUtil.loadBitmapIntoView(application, remoteViews, R.id.incentive_hero, tgpInfo.getEncouragementCardBgImage());
                } else {
                    remoteViews.setViewVisibility(R.id.tgp_bg, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.no_net_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.abnormal_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.normal_view, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.incentive_view, View.GONE);
                    remoteViews.setViewVisibility(R.id.mask, View.GONE);
                    AppLog.debugTagged("TgpWidgetActualProvider", "normal view");
                    // getSelectMatch is read again at each use below, and every read is
                    // null-guarded, so a missing match leaves fields empty rather than throwing.
                    Match selectMatch = tgpInfo.getSelectMatch();
                    String gameTime = selectMatch != null ? selectMatch.getGameTime() : null;
                    String matchDate = "";
                    // Keeps the text before the first space. For example, "A B" gives "A", and a
                    // value with no space is kept whole. If the split throws, the error is logged
                    // and the date stays empty.
                    if (gameTime != null) {
                        try {
                            List parts = StringsKt.split(gameTime, new String[]{" "}, false, 0);
                            if (!parts.isEmpty()) {
                                matchDate = (String) parts.get(0);
                            }
                        } catch (Throwable e) {
                            AppLog.errorWithThrowable("Utils", "getMatchTime ".concat(gameTime), e);
                        }
                    }
                    remoteViews.setTextViewText(R.id.normal_date, matchDate);
                    RoleInfo roleInfo = tgpInfo.getRoleInfo();
                    String normalName;
                    if (roleInfo != null && roleInfo.nameValid()) {
                        RoleInfo currentRoleInfo = tgpInfo.getRoleInfo();
                        normalName = currentRoleInfo != null ? currentRoleInfo.getRoleName() : null;
                    } else {
                        // The fixed text shown when no valid role name is present.
                        normalName = "\u9ad8\u5149\u65f6\u523b";
                    }
                    remoteViews.setTextViewText(R.id.normal_name, normalName);
                    String title = "";
                    Integer titleCardType = tgpInfo.getCardType();
                    // The title ladder maps card type 1 to tgp status 1, types 10 and 11 to status
                    // 2, and 20, 21 and 22 to status 3. Any other type gets an empty title and
                    // status 4.
                    if (titleCardType == null || titleCardType.intValue() != 1) {
                        if (titleCardType == null || titleCardType.intValue() != 11) {
                            if (titleCardType == null || titleCardType.intValue() != 10) {
                                if (titleCardType == null || titleCardType.intValue() != 20) {
                                    if (titleCardType == null || titleCardType.intValue() != 21) {
                                        if (titleCardType == null || titleCardType.intValue() != 22) {
                                            remoteViews.setTextViewText(R.id.normal_title, "");
                                            TgpCardClickUtils.normalTgpStatus = 4;
                                        } else {
                                            // Type 22 uses the same string as the red god label,
                                            // plus a fixed suffix character.
                                            title = application.getResources().getString(R.string.game_tgp_god) + "\uff01";
                                            remoteViews.setTextViewText(R.id.normal_title, title);
                                            TgpCardClickUtils.normalTgpStatus = 3;
                                        }
                                    } else {
                                        // Type 21 shows the selected match's branch evaluation
                                        // name as its title, or empty when there is no match or no
                                        // name.
                                        TgpCardClickUtils.normalTgpStatus = 3;
                                        Match branchMatch = tgpInfo.getSelectMatch();
                                        if (branchMatch == null || (title = branchMatch.getBranchEvaluateName()) == null) {
                                            title = "";
                                        }
                                        remoteViews.setTextViewText(R.id.normal_title, title);
                                    }
                                } else {
                                    title = application.getResources().getString(R.string.game_tgp_mvp);
                                    remoteViews.setTextViewText(R.id.normal_title, title);
                                    TgpCardClickUtils.normalTgpStatus = 3;
                                }
                            } else {
                                title = application.getResources().getString(R.string.game_tgp_five_kill);
                                remoteViews.setTextViewText(R.id.normal_title, title);
                                TgpCardClickUtils.normalTgpStatus = 2;
                            }
                        } else {
                            title = application.getResources().getString(R.string.game_tgp_four_kill);
                            remoteViews.setTextViewText(R.id.normal_title, title);
                            TgpCardClickUtils.normalTgpStatus = 2;
                        }
                    } else {
                        title = application.getResources().getString(R.string.game_tgp_promotion_success);
                        remoteViews.setTextViewText(R.id.normal_title, title);
                        TgpCardClickUtils.normalTgpStatus = 1;
                    }
                    // Joins kills, deaths and assists with " / ". For example, 5, 2 and 9 give "5
                    // / 2 / 9". A missing count becomes empty, giving "5 /  / 9".
                    StringBuilder sb = new StringBuilder();
                    Match killMatch = tgpInfo.getSelectMatch();
                    String killCnt;
                    if (killMatch == null || (killCnt = killMatch.getKillCnt()) == null) {
                        killCnt = "";
                    }
                    sb.append(killCnt);
                    sb.append(" / ");
                    Match deadMatch = tgpInfo.getSelectMatch();
                    String deadCnt;
                    if (deadMatch == null || (deadCnt = deadMatch.getDeadCnt()) == null) {
                        deadCnt = "";
                    }
                    sb.append(deadCnt);
                    sb.append(" / ");
                    Match assistMatch = tgpInfo.getSelectMatch();
                    String assistCnt;
                    if (assistMatch == null || (assistCnt = assistMatch.getAssistCnt()) == null) {
                        assistCnt = "";
                    }
                    sb.append(assistCnt);
                    remoteViews.setTextViewText(R.id.normal_content, sb.toString());
                    // Black is the default. The red-background branches below switch the text to
                    // white.
                    remoteViews.setTextColor(R.id.normal_label, Color.BLACK);
                    // Shown again after a card that hid it: the launcher reapplies onto the last views.
                    remoteViews.setViewVisibility(R.id.normal_label, View.VISIBLE);
                    // Card types 20 to 22 always show the grade label on the gold background.
                    // Every other type goes through the god, MVP and evaluation checks in that
                    // order, and the first one that applies sets the label.
                    if (tgpInfo.getCardType() == 20 || tgpInfo.getCardType() == 21 || tgpInfo.getCardType() == 22) {
                        StringBuilder gradeBuilder = new StringBuilder();
                        Match gradeMatch = tgpInfo.getSelectMatch();
                        Detail detail;
                        CurrentUserDetail currentUserDetail;
                        String gradeGame;
                        if (gradeMatch != null && (detail = gradeMatch.getDetail()) != null && (currentUserDetail = detail.getCurrentUserDetail()) != null) {
                            gradeGame = currentUserDetail.getGradeGame();
                        } else {
                            gradeGame = null;
                        }
                        gradeBuilder.append(gradeGame);
                        gradeBuilder.append('\u5206');
                        remoteViews.setTextViewText(R.id.normal_label, gradeBuilder.toString());
                        remoteViews.setInt(R.id.normal_label, "setBackgroundResource", R.drawable.tgp_gold_label_bg);
                        remoteViews.setViewVisibility(R.id.normal_label, View.VISIBLE);
                    } else {
                        Match likeMatch = tgpInfo.getSelectMatch();
                        Detail likeDetail = likeMatch != null ? likeMatch.getDetail() : null;
                        CurrentUserDetail currentUserDetail = likeDetail != null ? likeDetail.getCurrentUserDetail() : null;
                        String godLikeCnt = currentUserDetail != null ? currentUserDetail.getGodLikeCnt() : null;
                        int godLikeCount;
                        // A missing or non-numeric count becomes 0. For example, "abc" makes
                        // parseInt throw, and the catch yields 0, so the god label is skipped.
                        if (godLikeCnt != null) {
                            try {
                                godLikeCount = Integer.parseInt(godLikeCnt);
                            } catch (Throwable ignored) {
                                godLikeCount = 0;
                            }
                        } else {
                            godLikeCount = 0;
                        }
                        if (godLikeCount > 0) {
                            remoteViews.setTextColor(R.id.normal_label, Color.WHITE);
                            remoteViews.setTextViewText(R.id.normal_label, application.getResources().getString(R.string.game_tgp_god));
                            remoteViews.setInt(R.id.normal_label, "setBackgroundResource", R.drawable.tgp_red_label_bg);
                        } else {
                            Match mvpMatch = tgpInfo.getSelectMatch();
                            String mvpCnt = mvpMatch != null ? mvpMatch.getMvpCnt() : null;
                            boolean isMvp = false;
                            // MVP is true when either mvpCnt or loseMvp parses to a value above 0.
                            // loseMvp is read only when mvpCnt did not already set it. A value
                            // that fails to parse counts as not MVP.
                            if (mvpCnt != null) {
                                try {
                                    if (Integer.parseInt(mvpCnt) > 0) {
                                        isMvp = true;
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                            if (!isMvp) {
                                Match loseMvpMatch = tgpInfo.getSelectMatch();
                                String loseMvp = loseMvpMatch != null ? loseMvpMatch.getLoseMvp() : null;
                                if (loseMvp != null) {
                                    try {
                                        if (Integer.parseInt(loseMvp) > 0) {
                                            isMvp = true;
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                            if (isMvp) {
                                remoteViews.setTextColor(R.id.normal_label, Color.WHITE);
                                remoteViews.setTextViewText(R.id.normal_label, application.getResources().getString(R.string.game_tgp_mvp));
                                remoteViews.setInt(R.id.normal_label, "setBackgroundResource", R.drawable.tgp_red_label_bg);
                            } else {
                                // The evaluation label needs a level above 0 and a non-empty name.
                                // If either is missing, evaluateShown stays false and the label is
                                // hidden.
                                boolean evaluateShown = false;
                                Match evaluateMatch = tgpInfo.getSelectMatch();
                                Integer branchEvaluateV2 = evaluateMatch != null ? evaluateMatch.getBranchEvaluateV2() : null;
                                if (branchEvaluateV2 != null && branchEvaluateV2.intValue() > 0) {
                                    Match nameMatch = tgpInfo.getSelectMatch();
                                    String branchEvaluateName = nameMatch != null ? nameMatch.getBranchEvaluateName() : null;
                                    if (branchEvaluateName != null && branchEvaluateName.length() != 0) {
                                        Match levelMatch = tgpInfo.getSelectMatch();
                                        Integer evaluateLevel = levelMatch != null ? levelMatch.getBranchEvaluateV2() : null;
                                        // The interval 6 until 16 covers 6 to 15, which are the
                                        // gold and silver levels, and these get black text. For
                                        // example, level 12 gives black text on the silver
                                        // background, and level 3 gives white text on the top
                                        // background.
                                        IntRange darkTextRange = RangesKt.until(6, 16);
                                        if (evaluateLevel != null && darkTextRange.contains(evaluateLevel)) {
                                            remoteViews.setTextColor(R.id.normal_label, Color.BLACK);
                                        } else {
                                            remoteViews.setTextColor(R.id.normal_label, Color.WHITE);
                                        }
                                        Match labelMatch = tgpInfo.getSelectMatch();
                                        remoteViews.setTextViewText(R.id.normal_label, labelMatch != null ? labelMatch.getBranchEvaluateName() : null);
                                        Integer background;
                                        // Each interval leaves out its end, so 1-5, 6-10, 11-15
                                        // and 16-20 pick one background each. A level outside
                                        // every interval sets no background, and the layout
                                        // default stays.
                                        IntRange topRange = RangesKt.until(1, 6);
                                        if (evaluateLevel != null && topRange.contains(evaluateLevel)) {
                                            background = Integer.valueOf(R.drawable.tgp_top_label_bg);
                                        } else {
                                            IntRange goldRange = RangesKt.until(6, 11);
                                            if (evaluateLevel != null && goldRange.contains(evaluateLevel)) {
                                                background = Integer.valueOf(R.drawable.tgp_gold_label_bg);
                                            } else {
                                                IntRange silverRange = RangesKt.until(11, 16);
                                                if (evaluateLevel != null && silverRange.contains(evaluateLevel)) {
                                                    background = Integer.valueOf(R.drawable.tgp_silver_label_bg);
                                                } else {
                                                    IntRange bronzeRange = RangesKt.until(16, 21);
                                                    if (evaluateLevel != null && bronzeRange.contains(evaluateLevel)) {
                                                        background = Integer.valueOf(R.drawable.tgp_bronze_label_bg);
                                                    } else {
                                                        background = null;
                                                    }
                                                }
                                            }
                                        }
                                        if (background != null) {
                                            remoteViews.setInt(R.id.normal_label, "setBackgroundResource", background.intValue());
                                        }
                                        evaluateShown = true;
                                    }
                                }
                                if (!evaluateShown) {
                                    remoteViews.setViewVisibility(R.id.normal_label, View.GONE);
                                }
                            }
                        }
                    }
                    // The tips ladder uses its own mapping: type 1 gets the grade text, 10 and 11
                    // get fixed strings, and any other type gets the quoted card description. If
                    // that description is null, normal_tips is not set on this RemoteViews.
                    Integer tipsCardType = tgpInfo.getCardType();
                    if (tipsCardType == null || tipsCardType.intValue() != 1) {
                        if (tipsCardType == null || tipsCardType.intValue() != 10) {
                            if (tipsCardType == null || tipsCardType.intValue() != 11) {
                                if (tgpInfo.getTgpMatchCardDesc() != null) {
                                    // The description is wrapped in quotes, and only the quote
                                    // marks are coloured. For example, "abc" becomes a 5-char
                                    // string with spans at 0 to 1 and 4 to 5.
                                    String desc = "\"" + tgpInfo.getTgpMatchCardDesc() + "\"";
                                    SpannableStringBuilder tipsBuilder = new SpannableStringBuilder(desc);
                                    tipsBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.F3CB6E)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tipsBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.F3CB6E)), desc.length() - 1, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    remoteViews.setTextViewText(R.id.normal_tips, tipsBuilder);
                                }
                            } else {
                                remoteViews.setTextViewText(R.id.normal_tips, application.getString(R.string.game_tgp_ultra_kill));
                            }
                        } else {
                            remoteViews.setTextViewText(R.id.normal_tips, application.getString(R.string.game_tgp_rampage));
                        }
                    } else {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(application, R.color.F3CB6E));
                        // The prefix is fixed, and the grade level goes between the two quote
                        // marks.
                        String gradeTips = "\u606d\u559c\u6bb5\u4f4d\u8fbe\u5230  \u201c" + tgpInfo.getGradeLevel() + "\u201d";
                        int tipsLength = gradeTips.length();
                        SpannableString gradeText = new SpannableString(gradeTips);
                        // The fixed prefix is 9 chars: 6 chars, two spaces and an opening quote.
                        // Starting at 6 colours the two spaces, both quotes and the grade level.
                        gradeText.setSpan(foregroundColorSpan, 6, tipsLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        remoteViews.setTextViewText(R.id.normal_tips, gradeText);
                    }
                    // The screen-reader text for the whole card is built from the title chosen
                    // above, which is empty for card types without a title.
                    remoteViews.setContentDescription(R.id.normal_root, application.getResources().getString(R.string.game_acc_tgp_report, title));
                    Match heroMatch = tgpInfo.getSelectMatch();
                    Detail heroDetail;
                    CurrentUserDetail heroUserDetail;
                    String matchCardBackgroundImage;
                    // The normal card's hero image comes from the current user's detail on the
                    // selected match, and is null when any link in that chain is missing.
                    if (heroMatch != null && (heroDetail = heroMatch.getDetail()) != null && (heroUserDetail = heroDetail.getCurrentUserDetail()) != null) {
                        matchCardBackgroundImage = heroUserDetail.getMatchCardBackgroundImage();
                    } else {
                        matchCardBackgroundImage = null;
                    }
                    ImageLoaderUtil.loadBitmapIntoView(application, remoteViews, R.id.normal_hero, matchCardBackgroundImage);
                }
                // Tap targets are set for every view on each render, whichever card is visible, so
                // switching cards later needs no other wiring. Each block has its own catch, so
                // one failure does not stop the rest.
                try {
                    AppLog.debugTagged("TgpCardClickUtils", "incentiveCardClick");
                    Intent intent = new Intent(application, TgpJumpActivity.class);
                    intent.putExtra("tgp_click_type", "type_to_service_page");
                    intent.putExtra("tmgp_card_status", 3);
                    intent.putExtra("tmgp_status", 4);
                    // On SDK 31 and above, where a PendingIntent must state its mutability, the
                    // taps are immutable. Request codes 1, 2, 4 and 5 differ so each view keeps its
                    // own PendingIntent to TgpJumpActivity. With FLAG_UPDATE_CURRENT, a shared code
                    // would overwrite the extras of the earlier intent.
                    remoteViews.setOnClickPendingIntent(R.id.incentive_view, PendingIntent.getActivity(application, 1, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("TgpCardClickUtils", "incentiveCardClick error!", e);
                }
                try {
                    AppLog.debugTagged("TgpCardClickUtils", "incentiveCardBtnClick");
                    Intent intent = new Intent(application, TgpJumpActivity.class);
                    intent.putExtra("tgp_click_type", "type_to_launch_tgp");
                    intent.putExtra("tmgp_card_status", 3);
                    intent.putExtra("tmgp_status", 4);
                    remoteViews.setOnClickPendingIntent(R.id.incentive_btn, PendingIntent.getActivity(application, 2, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("TgpCardClickUtils", "incentiveCardBtnClick error!", e);
                }
                TgpCardClickUtils.abnormalCardClick(application, remoteViews, installed);
                try {
                    AppLog.debugTagged("TgpCardClickUtils", "normalCardClick");
                    Intent intent = new Intent(application, TgpJumpActivity.class);
                    intent.putExtra("tgp_click_type", "type_to_list_detail");
                    intent.putExtra("tmgp_card_status", 3);
                    // normalTgpStatus is static and is only written by the title branches above, so
                    // the abnormal and incentive cards leave the last normal card's status here.
                    intent.putExtra("tmgp_status", TgpCardClickUtils.normalTgpStatus);
                    RoleInfo clickRoleInfo;
                    String appRoleId;
                    // The role id is converted with Long.toString, which never returns null, so
                    // the empty fallback applies only when tgpInfo or its roleInfo is null.
                    if (tgpInfo == null || (clickRoleInfo = tgpInfo.getRoleInfo()) == null || (appRoleId = Long.valueOf(clickRoleInfo.getAppRoleId()).toString()) == null) {
                        appRoleId = "";
                    }
                    intent.putExtra("appRoleId", appRoleId);
                    if (tgpInfo != null) {
                        Match clickMatch = tgpInfo.getSelectMatch();
                        if (clickMatch != null) {
                            String tgpmatchid = clickMatch.getTgpmatchid();
                            if (tgpmatchid != null) {
                                tgpMatchId = tgpmatchid;
                            }
                        }
                    }
                    intent.putExtra("tgpMatchId", tgpMatchId);
                    remoteViews.setOnClickPendingIntent(R.id.normal_view, PendingIntent.getActivity(application, 4, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("TgpCardClickUtils", "normalCardClick error!", e);
                }
                // The no-network tap sends fixed statuses 7 and 5, the same pair the status ladder
                // records for the no-network case.
                try {
                    AppLog.debugTagged("TgpCardClickUtils", "noNetCardClick");
                    Intent intent = new Intent(application, TgpJumpActivity.class);
                    intent.putExtra("tgp_click_type", "type_to_game_center");
                    intent.putExtra("tmgp_card_status", 7);
                    intent.putExtra("tmgp_status", 5);
                    remoteViews.setOnClickPendingIntent(R.id.no_net_view, PendingIntent.getActivity(application, 5, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("TgpCardClickUtils", "noNetCardClick error!", e);
                }
                // updateAppWidget with a ComponentName applies this RemoteViews to every placed
                // instance of TgpWidgetProvider at once.
                ComponentName componentName = new ComponentName(application, TgpWidgetProvider.class);
                AppWidgetManager.getInstance(application).updateAppWidget(componentName, remoteViews);
                return unit;
        }
    }
}
