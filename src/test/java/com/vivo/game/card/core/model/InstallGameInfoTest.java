package com.vivo.game.card.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import util.JsonUtils;

public class InstallGameInfoTest {
    @Test
    public void readsAndWritesItsJsonKeys() {
        String json = "{\"packageName\":\"com.game.a\",\"versionCode\":12,\"installedTime\":100,"
                + "\"launchedTime\":200,\"playTimeIn7Days\":300}";
        InstallGameInfo info = JsonUtils.instance.fromJson(InstallGameInfo.class, json);
        InstallGameInfo expected = new InstallGameInfo("com.game.a", 12, 100, 200, 300);
        assertEquals(expected, info);
        assertEquals(expected.hashCode(), info.hashCode());
        assertEquals(json, JsonUtils.instance.toJson(info));
        assertNotEquals(expected, new InstallGameInfo("com.game.a", 12, 100, 200, 301));
    }
}
