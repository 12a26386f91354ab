package threading;

import android.view.View;

/**
 * View set-up helpers selected by mode. Mode 0 lays a full-screen root out under the status and
 * navigation bars, as the component activity's window flags ask.
 */
public final class UiThreadHelper {
	private UiThreadHelper() {
	}

	public static void apply(int mode, View view) {
		if (mode == 0) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}
}
