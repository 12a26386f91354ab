package app.drawer;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.d0_2;
import androidx.core.view.r_2;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

/**
 * Reports the layout under the DrawerLayout class name. It is neither focusable nor focused, and
 * two actions are stripped.
 */
public final class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final DrawerLayout drawerLayout;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout2) {
        this.drawerLayout = drawerLayout2;
        // The new Rect is discarded.
        new Rect();
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED. That event always returns true
        // without adding text, so the default population is skipped.
        if (accessibilityEvent.getEventType() == 32) {
            accessibilityEvent.getText();
            DrawerLayout layout = this.drawerLayout;
            View drawerView = layout.f();
            if (drawerView != null) {
                int gravity = layout.h(drawerView);
                // static field read with no further use
                WeakHashMap viewMap = d0_2.a;
                Gravity.getAbsoluteGravity(gravity, r_2.d(layout));
            }
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(DrawerLayout.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        // static field read with no further use
        int[] drawerArray = DrawerLayout.M;
        super.onInitializeAccessibilityNodeInfo(view, info);
        AccessibilityNodeInfo accessibilityNodeInfo = info.a;
        accessibilityNodeInfo.setClassName(DrawerLayout.class.getName());
        accessibilityNodeInfo.setFocusable(false);
        accessibilityNodeInfo.setFocused(false);
        // Removes the actions held by AccessibilityNodeInfoCompat.AccessibilityActionCompat.e and
        // f from the node.
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityNodeInfoCompat.AccessibilityActionCompat.e.a);
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityNodeInfoCompat.AccessibilityActionCompat.f.a);
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        // static field read with no further use
        int[] drawerArray = DrawerLayout.M;
        return super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }
}
