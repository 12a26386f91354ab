/*
 * Checks the drawer helpers on a layout with a full-size content view and a 200-wide start drawer.
 * It covers the layout delegate's node and event info, the child delegate dropping the parent of
 * children not important for accessibility, and the insets listener turning drawing on and off
 * with the top inset.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerDelegatesTest {
    @Test
    public void delegatesDescribeTheLayoutHideExcludedChildrenAndTakeTheInsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerLayout layout = new DrawerLayout(activity);
        View content = new View(activity);
        View drawer = new View(activity);
        layout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(drawer, new DrawerLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        activity.setContentView(layout);
        // Passing false opens the drawer at once, so the window-change check below sees it open.
        layout.openDrawer(drawer, false);

        DrawerAccessibilityDelegate delegate = new DrawerAccessibilityDelegate(layout);
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        // The node starts focusable with both focus and click actions, so the asserts below show
        // the delegate clearing focus while it keeps click.
        info.setFocusable(true);
        info.unwrap().addAction(AccessibilityAction.ACTION_FOCUS);
        info.unwrap().addAction(AccessibilityAction.ACTION_CLICK);
        delegate.onInitializeAccessibilityNodeInfo(layout, info);
        assertEquals(DrawerLayout.class.getName(), info.getClassName());
        assertFalse(info.isFocusable());
        assertFalse(info.unwrap().getActionList().contains(AccessibilityAction.ACTION_FOCUS));
        assertTrue(info.unwrap().getActionList().contains(AccessibilityAction.ACTION_CLICK));

        // a window change with an open drawer is answered here, with no text added
        AccessibilityEvent windowChange = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // A true result marks the event as fully populated.
        assertTrue(delegate.dispatchPopulateAccessibilityEvent(layout, windowChange));
        assertTrue(windowChange.getText().isEmpty());
        AccessibilityEvent click = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        delegate.onInitializeAccessibilityEvent(layout, click);
        // A click event is given DrawerLayout as its class name.
        assertEquals(DrawerLayout.class.getName(), click.getClassName());

        // a child that is not important for accessibility loses its parent, another keeps it
        DrawerChildAccessibilityDelegate childDelegate = new DrawerChildAccessibilityDelegate();
        content.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        drawer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        AccessibilityNodeInfoCompat contentInfo = AccessibilityNodeInfoCompat.obtain();
        AccessibilityNodeInfoCompat drawerInfo = AccessibilityNodeInfoCompat.obtain();
        // Both nodes start with the layout as parent under virtual id 5, so each child's
        // importance setting is the only difference.
        contentInfo.setParent(layout, 5);
        drawerInfo.setParent(layout, 5);
        childDelegate.onInitializeAccessibilityNodeInfo(content, contentInfo);
        childDelegate.onInitializeAccessibilityNodeInfo(drawer, drawerInfo);
        // A value of -1, View.NO_ID, shows that the content node's parent was reset, while the
        // important drawer keeps 5.
        assertEquals(-1, contentInfo.mParentVirtualDescendantId);
        assertEquals(5, drawerInfo.mParentVirtualDescendantId);

        // a top inset makes the layout draw (its status bar background) and is consumed
        DrawerInsetsListener insetsListener = new DrawerInsetsListener();
        WindowInsets top = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();
        // A 24-pixel top inset comes back with its top consumed to 0.
        assertEquals(0, insetsListener.onApplyWindowInsets(layout, top).getSystemWindowInsetTop());
        assertFalse(layout.willNotDraw());
        // Insets with no top inset turn willNotDraw back on, so the layout stops drawing until a
        // top inset returns.
        insetsListener.onApplyWindowInsets(layout, new WindowInsets.Builder().build());
        assertTrue(layout.willNotDraw());
    }
}
