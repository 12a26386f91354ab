package app.drawer;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.d0_2;
import androidx.core.view.q_2;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

public final class DrawerChildAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        // static field reads with no further use
        int[] drawerArray = DrawerLayout.M;
        WeakHashMap viewMap = d0_2.a;
        // When q_2.c returns 4 or 2, the node gets no parent, so it is not reported under the
        // layout.
        if (q_2.c(view) == 4 || q_2.c(view) == 2) {
            info.b = -1;
            info.a.setParent(null);
        }
    }
}
