package app.drawer;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        DrawerLayout drawerLayout = (DrawerLayout) view;
        int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
        boolean z = systemWindowInsetTop > 0;
        drawerLayout.setChildInsets(windowInsets, z);
        // The layout draws only with a top inset or a background. Otherwise onDraw is skipped.
        drawerLayout.setWillNotDraw(!z && drawerLayout.getBackground() == null);
        drawerLayout.requestLayout();
        // Consumed here, so child views do not receive the system window insets.
        return windowInsets.consumeSystemWindowInsets();
    }
}
