/*
 * Holds a static default c2_2 built from null arguments, and a settable current one.
 */
package app.util;

import androidx.appcompat.widget.c2_2;

public abstract class ToolbarHolder
{
	public static final c2_2 defaultToolbar = new c2_2(null, null, null);
	public static c2_2 currentToolbar;
}
