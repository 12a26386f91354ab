/*
 * Runs PrivacyDispatchRunnable on the test thread against a UnionProtocolProvider set up by
 * Robolectric. It checks the PrivacyDataHelper flags and the Boolean values the callback collects
 * in answers. Before each test the startup background tasks are awaited and the three static flags
 * are reset. The tests cover a refused then agreed answer, a missing or never-asked game center,
 * and an answer that cannot be parsed.
 */
package com.vivo.game.card.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.game.privacy.UnionProtocolProvider;

import java.util.ArrayList;
import java.util.List;

import app.callback.Callback2;
import start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The privacy gate on a plain application, so that no boot asks the game center alongside. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDispatchRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback value in order, so the list shows both how many runs reported and what each
     * one said.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // Waiting first means no startup task can change the flags after they are reset below.
        Start.awaitBackgroundTasks();
        PrivacyDataHelper.privacyAgreed = false;
        PrivacyDataHelper.needTakeUpCenter = false;
        PrivacyDataHelper.identifiersSet = false;
    }

    private void ask() {
        // run is called directly, so the flags and answers are already set when ask returns.
        new PrivacyDispatchRunnable(app, 0, new PrivacyDTO(), (Callback2) answers::add).run();
    }

    @Test
    public void theGameCenterAnswersAgreedOrRefused() {
        UnionProtocolProvider gameCenter =
                Robolectric.setupContentProvider(UnionProtocolProvider.class, UnionProtocolProvider.AUTHORITY);
        gameCenter.protocol = Start.REFUSED;
        // A refusal sets neither privacyAgreed nor identifiersSet, and the callback gets false.
        ask();
        assertFalse(PrivacyDataHelper.privacyAgreed);
        assertFalse(PrivacyDataHelper.identifiersSet);

        gameCenter.protocol = Start.AGREED;
        ask();
        assertTrue(PrivacyDataHelper.privacyAgreed);
        assertTrue(PrivacyDataHelper.identifiersSet);
        assertFalse(PrivacyDataHelper.needTakeUpCenter);
        // One value per run: false for the refusal, then true for the agreement.
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void withoutAnAnswerTheWidgetTakesUpTheGameCenter() {
        ask(); // the game center is not installed
        // Without a game center, privacy counts as agreed, but the widget is marked to take up the
        // game center.
        assertTrue(PrivacyDataHelper.needTakeUpCenter);
        assertTrue(PrivacyDataHelper.privacyAgreed);

        // Cleared so that the second run has to set it again.
        PrivacyDataHelper.needTakeUpCenter = false;
        Robolectric.setupContentProvider(UnionProtocolProvider.class, UnionProtocolProvider.AUTHORITY);
        ask(); // installed, the user was never asked
        assertTrue(PrivacyDataHelper.needTakeUpCenter);
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void anUnreadableAnswerCountsAsAgreed() {
        // The protocol string "{" cannot be parsed. It is treated as agreed and does not set
        // needTakeUpCenter.
        Robolectric.setupContentProvider(UnionProtocolProvider.class, UnionProtocolProvider.AUTHORITY).protocol = "{";
        ask();
        assertFalse(PrivacyDataHelper.needTakeUpCenter);
        assertEquals(List.of(true), answers);
    }
}
