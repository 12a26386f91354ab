package com.vivo.seckeysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.vivo.seckeysdk.platform.PlatformCipher;
import com.vivo.seckeysdk.utils.ProtocolPackageTest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityKeyCipherTest {
    /** The app key as AppNetworkConfig.getConfigString() hands it to the network layer. */
    private static final String APP_KEY = "AAAAfQAAAAB4Scv+AAEAAAAEDmZvckNvbnN0cnVjdG9yEWNvbS52aXZvLmdhbWUudGdwEDVoOXc4NVl0NE9KOGpuTUwJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA";
    private static final int BASE64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private final Application app = RuntimeEnvironment.getApplication();

    private String decrypt(SecurityKeyCipher cipher, String param) throws Exception {
        return new String(cipher.aesDecrypt(Base64.decode(param, BASE64)), StandardCharsets.UTF_8);
    }

    @Test
    public void aesEncryptRsaSignRequests() throws Exception {
        KeyServer.start();
        SecurityKeyCipher cipher = SecurityKeyCipher.getInstance(app, APP_KEY);
        String url = cipher.toSecurityUrlV2("https://game.example/card?id=7&n=a", 3);
        assertTrue(url, url.matches("https://game\\.example/card\\?jvq_param=[-_A-Za-z0-9]+&jvq_sign=[-_A-Za-z0-9]+"));
        String param = url.substring(url.indexOf("jvq_param=") + 10, url.indexOf("&jvq_sign="));
        assertEquals("id=7&n=a", decrypt(cipher, param));
        assertTrue(PlatformCipher.getInstance(app).signatureVerify(Base64.decode(param, BASE64),
                Base64.decode(url.substring(url.indexOf("jvq_sign=") + 9), BASE64)));
        Map<String, String> form = cipher.toSecurityMapV2(Collections.singletonMap("q", "a b"), 3);
        assertEquals("q=a+b", decrypt(cipher, form.get("jvq_param")));
        byte[] body = "{\"id\":7}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(body, cipher.aesDecrypt(cipher.aesEncrypt(body)));
        assertEquals("SOFT", SecurityKeyCipher.modeToString(3));
    }

    @Test
    public void foreignAppKeyIsRefused() {
        ProtocolPackageTest.assertCode(181, () -> SecurityKeyCipher.getInstance(app,
                ProtocolPackageTest.levelPackage("forConstructor", "com.other.app", 2)));
    }
}
