/*
 * Abstract drawable that also acts as a Drawable.Callback; subclasses implement onDrawableLoaded.
 */
package drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable
	extends Drawable
	implements Drawable.Callback, DrawableReadyListener {

	public abstract void onDrawableLoaded(Drawable drawable);
}
