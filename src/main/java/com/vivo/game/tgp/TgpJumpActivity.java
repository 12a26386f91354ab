/*
 * Handles a card click by turning intent extras into a single navigation, then closing itself.
 * onCreate calls dealClickEvent, which reads the click type, status codes and installation flag
 * from the intent. It also reads an integer meta-data flag from the application info. It reports
 * the card status first. If the center app is missing, it shows a toast and opens a store page.
 * Otherwise it picks an appcenter deep link by click type, switches its path to the
 * background-jump variant when the flag equals 1, and hands it to JumpUtils.jumpToUri.
 */
package com.vivo.game.tgp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;
import app.util.vlog.AppLog;

import com.vivo.game.card.R;
import com.vivo.game.card.utils.JumpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理卡片点击事件并跳转
 */
public final class TgpJumpActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from dealClickEvent, including the declared encoding exception, is logged
        // and swallowed, so finish below still runs.
        try {
            dealClickEvent();
        } catch (final Throwable ex) {
            AppLog.errorWithThrowable("TgpJumpActivity", "dealClickEvent error!!!", ex);
        }
        // Runs after every path, including the early returns inside dealClickEvent, so this
        // activity never stays on screen.
        finish();
    }

    /**
     * Reads extras, resolves the background-jump flag, reports status, then performs at most one
     * jump; each branch ends with break or return and nothing runs after the switch.
     */
    public final void dealClickEvent() throws UnsupportedEncodingException {
        String clickType = getIntent().getStringExtra("tgp_click_type");
        int cardStatus =  getIntent().getIntExtra("tmgp_card_status", 0);
        int tgpStatus =  getIntent().getIntExtra("tmgp_status", 0);
        // An absent extra counts as installed, so the store fallback is taken only when the sender
        // explicitly passes false.
        boolean isCenterInstalled =  getIntent().getBooleanExtra("isCenterInstalled", true);
        // 读取 meta-data 中是否支持后台跳转
        Integer supportJumpWithBg = 0;
        // Three outcomes reach the conversion below. Metadata present gives its
        // SUPPORT_JUMP_WITH_BG value, defaulting to 0. Missing info or metadata gives null. An
        // exception keeps the initial 0. Null then becomes 0, so only an explicit value of 1
        // enables the rewrite.
        try {
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo info = AppHelper.getGameApplicationInfo(this, PackageManager.GET_META_DATA);
            Bundle metaData;
            if (info != null && (metaData = info.metaData) != null) {
                supportJumpWithBg = metaData.getInt("SUPPORT_JUMP_WITH_BG", 0);
            } else {
                supportJumpWithBg = null;
            }
            AppLog.debugTagged("MetaDataUtils", "supportJumpWithBg = " + supportJumpWithBg);
        } catch (final Throwable e) {
            AppLog.errorWithThrowable("MetaDataUtils", "canUseOpenJumpWithBg err", e);
        }
        int supportJumpWithBgInt =  supportJumpWithBg == null ? 0 : supportJumpWithBg;
        AppLog.debugTagged("TgpJumpActivity",
                           "clickType = " + clickType
                           + ", cardStatus = " + cardStatus
                           + ", tgpStatus = " + tgpStatus
                           + ", isCenterInstalled = " + isCenterInstalled);
        // Reporting happens before any branching, so it also runs when the center app is missing
        // or the click type is type_not_jump.
        AppHelper.reportCardStatus(cardStatus, tgpStatus);
        if (!isCenterInstalled) {
            Toast.makeText(this, R.string.game_normal_no_center, Toast.LENGTH_SHORT).show();
            long id = getIntent().getLongExtra("id", 0L);
            String param = getIntent().getStringExtra("param");
            // A non-empty param selects the auto-download detail page, with the id passed as text;
            // a missing id extra becomes "0". A null or empty param falls back to the plain detail
            // page.
            if (param != null && param.length() != 0) {
                JumpUtils.jumpToAppStoreDetailAutoDownload(this, String.valueOf(id), param);
                return;
            }
            JumpUtils.jumpToAppStoreDetail(this);
            return;
        }
        // A null click type takes the else branch, which behaves like the default case: the same
        // game-center link plus a warning.
        if (clickType != null) {
            switch (clickType) {
                case "type_to_game_center": {
                    String jumpString = "appcenter://app.example/openjump?j_type=104&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
                    try {
                        if (supportJumpWithBgInt == 1 && jumpString.contains("openjump") && !jumpString.contains("openjump2")) {
                            jumpString = jumpString.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    JumpUtils.jumpToUri(this, jumpString);
                    break;
                }
                case "type_to_game_center_no_privacy": {
                    String jumpString = "appcenter://app.example/openjump?j_type=104&atmoic=1&noPrivacy=1&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
                    try {
                        if (supportJumpWithBgInt == 1  && jumpString.contains("openjump") && !jumpString.contains("openjump2")) {
                            jumpString = jumpString.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    JumpUtils.jumpToUri(this, jumpString);
                    break;
                }
                // Reports game info, then starts the launch intent for the hard-coded package. Any
                // exception from resolving or starting it is logged, and no other jump follows.
                case "type_to_launch_tgp":
                    AppHelper.reportGameInfo();
                    try {
                        Intent tengxunIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.tmgp.sgame");
                        startActivity(tengxunIntent);
                    } catch (final Throwable ex) {
                        AppLog.errorWithThrowable("JumpUtils", "launchApplication", ex);
                    }
                    break;

                case "type_to_service_page": {
                    String servicePageJumpString = "appcenter://app.example/openjump?j_type=104&tab=4&subTag=com.tencent.tmgp.sgame&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
                    try {
                        if (supportJumpWithBgInt == 1  && servicePageJumpString.contains("openjump") && !servicePageJumpString.contains("openjump2")) {
                            servicePageJumpString = servicePageJumpString.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    JumpUtils.jumpToUri(this, servicePageJumpString);
                    break;
                }

                case "type_to_list_detail":
                    // The three %s slots take, in order, the role id, the match id and the
                    // URL-encoded source tag.
                    String openJumpUrl = "appcenter://app.example/openjump?j_type=128&roleId=%s&id=41328&pkgName=com.tencent.tmgp.sgame&matchId=%s&t_from=%s";

                    // Missing extras become empty strings because String.format would otherwise
                    // print the text "null". For example, no role id gives "roleId=&id=41328".
                    String roleId = getIntent().getStringExtra("appRoleId");
                    if (roleId == null) {
                        roleId = "";
                    }
                    String matchId = getIntent().getStringExtra("tgpMatchId");
                    if (matchId == null) {
                        matchId = "";
                    }
                    try {
                        // The rewrite runs before formatting, so the encoded source tag inserted
                        // afterwards is never touched by it.
                        if (supportJumpWithBgInt == 1  && openJumpUrl.contains("openjump") && !openJumpUrl.contains("openjump2")) {
                            openJumpUrl = openJumpUrl.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    // Only the t_from value is encoded; for example "#" becomes %23 and "|"
                    // becomes %7C. The role and match ids are inserted as they are.
                    String cpUrl = String.format(openJumpUrl, roleId, matchId,
                            URLEncoder.encode("app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001", "utf-8"));
                    JumpUtils.jumpToUri(this, cpUrl);
                    break;
                case "type_to_setting_grant_dialog":
                    String permissionJumpString = "appcenter://app.example/openjump?j_type=126&sGamePermissionDialog=1&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
                    try {
                        if (supportJumpWithBgInt == 1  && permissionJumpString.contains("openjump") && !permissionJumpString.contains("openjump2")) {
                            permissionJumpString = permissionJumpString.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    JumpUtils.jumpToUri(this, permissionJumpString);
                    break;
                // Returns without any jump; finish still runs in onCreate.
                case "type_not_jump":
                    AppLog.infoTagged("TgpJumpActivity", "Not jump!!!");
                    return;

                // An unrecognised click type still opens the default game-center link, then logs a
                // warning.
                default:
                    String jumpString = "appcenter://app.example/openjump?j_type=104&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
                    try {
                        if (supportJumpWithBgInt == 1  && jumpString.contains("openjump") && !jumpString.contains("openjump2")) {
                            jumpString = jumpString.replace("openjump", "openjumpwithbg");
                        }
                    } catch (final Throwable ignored) {
                    }
                    JumpUtils.jumpToUri(this, jumpString);
                    AppLog.warnTagged("TgpJumpActivity", "click type is invalid!!!");
                    break;
            }

        } else {
            // Same link and rewrite as the default case, used when no click type extra was
            // supplied.
            String jumpString = "appcenter://app.example/openjump?j_type=104&t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
            try {
                if (supportJumpWithBgInt == 1  && jumpString.contains("openjump") && !jumpString.contains("openjump2")) {
                    jumpString = jumpString.replace("openjump", "openjumpwithbg");
                }
            } catch (final Throwable ignored) {
            }
            JumpUtils.jumpToUri(this, jumpString);
            AppLog.warnTagged("TgpJumpActivity", "click type is invalid!!!");
        }
    }
}
