package app.drawer;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerChildAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        // When the child is not important for accessibility (also when it hides its descendants),
        // the node gets no parent, so it is not reported under the layout.
        if (ViewCompat.getImportantForAccessibility(view) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS || ViewCompat.getImportantForAccessibility(view) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO) {
            info.mParentVirtualDescendantId = -1;
            info.unwrap().setParent(null);
        }
    }
}
