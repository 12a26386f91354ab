/*
 * Drives ViewForwardingListener on an ActionMenuItemView under Robolectric. The item invoker opens
 * a ListPopupWindow, and the item's popup callback supplies the popup that the listener forwards
 * to. The test first shows that starting without a callback still invokes the item but reports
 * false. It then sets the callback, long-presses by advancing the main looper past the timeout,
 * drags, and stops forwarding, which dismisses the popup.
 */
package menu.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ListPopupWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewForwardingListenerTest {
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and x stays 10, so events differ only in action and y; y 20 lies
        // inside the 40-pixel item, y 60 below it.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void longPressOpensTheItemsPopupAndTheDragGoesToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FrameLayout frame = new FrameLayout(activity);
        ActionMenuItemView itemView = new ActionMenuItemView(activity);
        frame.addView(itemView, 100, 40);
        activity.setContentView(frame);
        MenuBuilder menu = new MenuBuilder(activity);
        itemView.initialize((MenuItemImpl) menu.add("Share"), 0);

        ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAnchorView(itemView);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"Mail", "Chat"}));
        // An array, because a lambda can capture only effectively final locals yet must record the
        // call.
        boolean[] invoked = {false};
        itemView.setItemInvoker(item -> {
            invoked[0] = true;
            popup.show();
            return true;
        });
        ViewForwardingListener listener = new ViewForwardingListener(itemView);
        assertFalse("no popup callback yet, so nothing to forward to", listener.onForwardingStarted());
        assertTrue(invoked[0]);
        // Dismissed so that the long press below has to reopen it.
        popup.dismiss();
        itemView.setPopupCallback(new ActionMenuItemView.PopupCallback() {
            @Override
            public ShowableListMenu getPopup() {
                return popup;
            }
        });

        // With the view's own long clicks off, the popup opening after the timeout can come only
        // from the listener.
        itemView.setLongClickable(false);
        // The down event is not consumed, since forwarding has not started yet.
        assertFalse(listener.onTouch(itemView, event(MotionEvent.ACTION_DOWN, 20)));
        // Advancing the main looper 100 ms past the long-press timeout lets the listener's pending
        // long press fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue("the long press invoked the item and its popup shows", popup.isShowing());
        // The move below the item is consumed because it is being forwarded to the open popup.
        assertTrue(listener.onTouch(itemView, event(MotionEvent.ACTION_MOVE, 60)));
        assertTrue("the popup's list took the drag, so forwarding goes on", popup.isShowing());
        listener.onForwardingStopped();
        // Stopping forwarding dismisses the popup it had shown.
        assertFalse(popup.isShowing());

        // an invoker that does not open the popup stops forwarding before it starts
        itemView.setItemInvoker(item -> false);
        assertFalse(listener.onForwardingStarted());
    }
}
