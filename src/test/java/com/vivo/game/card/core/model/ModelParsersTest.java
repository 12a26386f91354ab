/*
 * Feeds server-shaped JSON to GameEntityParser and DownloadTokenParser and checks the models they
 * build. The JSON is written in org.json's lenient form, with unquoted keys and single quotes.
 * setUp puts the Robolectric application into AppContextHolder before each test.
 */
package com.vivo.game.card.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import appcontext.AppContextHolder;

/** The checkout's other models as their parsers read them from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContextHolder.appContext = app;
    }

    @Test
    public void gameEntitiesComeFromTheListInMsg() throws Exception {
        // msg holds the game list as a JSON string, not as an array. The first game has an empty
        // name, and the second has only a name and payType 1.
        String list = "[{appId:3,pkgName:'com.game.a',name:'',title:'Game A',gift:3,gift_size:5,first_pub:'1',"
                + "versionCode:120,preDownload:1,tagList:['rpg'],additionalImages:{}},{name:'B',payType:1}]";
        List<?> games = new GameEntityParser().parseData(new JSONObject().put("msg", list)).getItemList();
        GameEntity a = (GameEntity) games.get(0);
        assertEquals(3, a.getAppId());
        assertEquals("an empty name gives the title", "Game A", a.getTitle());
        assertEquals(5, a.getGiftCount());
        assertTrue(a.isFirstPub());
        assertEquals(Arrays.asList("rpg"), a.getTagList());
        assertEquals(1, a.getRefType());
        // Removing the installed package moves the game to pre-download, which fits its
        // preDownload of 1.
        assertTrue(a.onPackageRemove("com.game.a"));
        assertEquals(GameEntity.STATUS_PRE_DOWNLOAD, a.getStatus());
        // On install the version cannot be read, so it counts as 0. That is below versionCode 120,
        // so the status becomes update.
        assertTrue(a.onPackageAdd(app, "com.game.a"));
        assertEquals("an unreadable package counts as version 0", GameEntity.STATUS_UPDATE, a.getStatus());
        GameEntity b = (GameEntity) games.get(1);
        assertEquals("B", b.getTitle());
        assertTrue(b.isPurchaseGame());

        // A missing msg and a msg that is not valid JSON both give a null list rather than an
        // exception.
        assertNull(new GameEntityParser().parseData(new JSONObject()).getItemList());
        assertNull(new GameEntityParser().parseData(new JSONObject().put("msg", "[{")).getItemList());
    }

    @Test
    public void downloadTokenParserReadsTheTokenOrTheStoreParams() throws Exception {
        // Parser mode 0 returns data as a string tag, or an empty string when data is absent.
        assertEquals("tok", new DownloadTokenParser(0).parseData(new JSONObject("{data:'tok'}")).getTag());
        assertEquals("", new DownloadTokenParser(0).parseData(new JSONObject()).getTag());

        // Mode 1 reads gameCenterAppId and third_param from the data object. It keeps third_param
        // as its JSON text, so the model equals StoreDownloadParam built with that text and 12.
        Object param = new DownloadTokenParser(1).parseData(
                new JSONObject("{data:{gameCenterAppId:12,third_param:{k:'v'}}}")).getTag();
        assertEquals(new StoreDownloadParam("{\"k\":\"v\"}", 12), param);
        assertEquals("StoreDownloadParam(gameCenterAppId=12, third_param={\"k\":\"v\"})", param.toString());
        // When data is not an object, mode 1 gives StoreDownloadParam(null, 0), equal in value and
        // hash to one built directly.
        Object none = new DownloadTokenParser(1).parseData(new JSONObject("{data:'x'}")).getTag();
        assertEquals(new StoreDownloadParam(null, 0), none);
        assertEquals(new StoreDownloadParam(null, 0).hashCode(), none.hashCode());
    }
}
