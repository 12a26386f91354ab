/*
 * Accessibility delegate for a DrawerLayout host. It reports the host under DrawerLayout's class
 * name and strips focus from the host's node. It also claims window-state-change events after
 * looking up the drawer that currently shows. Other events and requests get the default
 * AccessibilityDelegateCompat behaviour.
 */
package app.drawer;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {

    /**
     * Layout that is searched for a shown drawer when a window state change is populated.
     */
    public final DrawerLayout drawerLayout;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        new Rect();
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // A window state change always returns true without adding text, so the default
        // population is skipped.
        if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            accessibilityEvent.getText();
            DrawerLayout layout = this.drawerLayout;
            View drawerView = findVisibleDrawer(layout);
            if (drawerView != null) {
                // Resolves the drawer's gravity against the layout's direction, so START or END
                // becomes LEFT or RIGHT.
                int gravity = GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(layout));
                Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(layout));
            }
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // Replaces the class name set by the default call above, so the event names DrawerLayout.
        accessibilityEvent.setClassName(DrawerLayout.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        AccessibilityNodeInfo accessibilityNodeInfo = info.unwrap();
        accessibilityNodeInfo.setClassName(DrawerLayout.class.getName());
        // The host node is reported as neither focusable nor focused, in line with the focus
        // actions removed below.
        accessibilityNodeInfo.setFocusable(false);
        accessibilityNodeInfo.setFocused(false);
        // Removes the focus and clear-focus actions from the node.
        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS);
        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_FOCUS);
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    /**
     * The first child that is a drawer (laid out against the left or right edge) and shows, as
     * DrawerLayout looks it up for itself.
     */
    private static View findVisibleDrawer(DrawerLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Unlike the lookup in dispatchPopulateAccessibilityEvent, gravity here is resolved
            // with each child's own layout direction.
            int gravity = GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(child));
            // Once resolved, a drawer's gravity carries LEFT or RIGHT bits. A content child with
            // no gravity (0) gives 0 & (3 | 5) = 0 and is skipped.
            if ((gravity & (Gravity.LEFT | Gravity.RIGHT)) != 0 && layout.isDrawerVisible(child)) {
                return child;
            }
        }
        // Null when the layout has no children or when no drawer is shown.
        return null;
    }
}
