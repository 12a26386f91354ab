package drawable;

import android.graphics.drawable.Drawable;

/**
 * Told when a drawable has loaded (CallbackDrawable).
 */
public interface DrawableReadyListener {
	void onDrawableLoaded(Drawable drawable);
}
