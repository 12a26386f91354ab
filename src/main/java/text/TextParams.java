/*
 * Wraps the four settings of a PrecomputedText.Params so they can be compared, hashed and printed
 * by value. equals checks the break and hyphenation ints first, then the paint attributes, locales
 * and typeface, and finally the direction. hashCode covers the same fields apart from the font
 * feature settings. The TextPaint is kept by reference, so later edits to that paint object change
 * all three results.
 */
package text;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public
final class TextParams {
	public final TextPaint        textPaint;
	public final TextDirectionHeuristic textDirection;
	public final int              breakStrategy;
	public final int              hyphenationFrequency;

	public
	TextParams(PrecomputedText.Params params) {
		this.textPaint = params.getTextPaint();
		this.textDirection = params.getTextDirection();
		this.breakStrategy = params.getBreakStrategy();
		this.hyphenationFrequency = params.getHyphenationFrequency();
	}

	/**
	 * @return true if given object is same as this object.
	 * @see Object#equals(Object)
	 * @see Object#hashCode()
	 */
	@Override
	public
	final boolean equals(final Object o) {
		// Identity short-circuit that skips every paint getter.
		if (o == this) {return true;}
		// instanceof is false for null, so null and other types return false here.
		if (!(o instanceof TextParams)) {return false;}
		final TextParams p = (TextParams) o;
		final int toBreakStrategy = p.breakStrategy;
		final int breakStrategy = this.breakStrategy;
		// The cheap int comparisons run first, so a mismatch exits before any paint getter is
		// called.
		if (breakStrategy != toBreakStrategy) {return false;}
		final int toHyphenationFrequency = p.hyphenationFrequency;
		final int hyphenationFrequency = this.hyphenationFrequency;
		if (hyphenationFrequency != toHyphenationFrequency) {return false;}
		final float textSize = textPaint.getTextSize();
		final float toTextSize = p.textPaint.getTextSize();
		// Size, scale, skew and letter spacing must match exactly, with no tolerance; for example,
		// 14.0f against 14.01f is unequal.
		if (textSize != toTextSize) {return false;}
		final float textScaleX = textPaint.getTextScaleX();
		final float toTextScaleX = p.textPaint.getTextScaleX();
		if (textScaleX != toTextScaleX) {return false;}
		final float textSkewX = textPaint.getTextSkewX();
		final float toTextSkewX = p.textPaint.getTextSkewX();
		if (textSkewX != toTextSkewX) {return false;}
		final float letterSpacing = textPaint.getLetterSpacing();
		final float toLetterSpacing = p.textPaint.getLetterSpacing();
		if (letterSpacing != toLetterSpacing) {return false;}
		final String fontFeatureSettings =
				textPaint.getFontFeatureSettings();
		final String toFontFeatureSettings =
				p.textPaint.getFontFeatureSettings();
		// TextUtils.equals counts two null settings strings as equal, and a null against a
		// non-null string as unequal.
		if (!TextUtils.equals(fontFeatureSettings, toFontFeatureSettings)) {
			return false;
		}
		if (textPaint.isElegantTextHeight() != p.textPaint.isElegantTextHeight()) {return false;}
		final int flags = textPaint.getFlags();
		final int toFlags = p.textPaint.getFlags();
		// Flags are compared as one int, so a single differing bit makes the params unequal.
		if (flags != toFlags) {return false;}
		final TextPaint tp = textPaint;
		final TextPaint toTp = p.textPaint;
		if (!tp.getTextLocales().equals(toTp.getTextLocales())) {
			return false;
		}
		// Two null typefaces match and a null against a set typeface does not. Otherwise
		// Typeface.equals decides.
		if (tp.getTypeface() == null) {
			if (toTp.getTypeface() != null) {return false;}
		}
		else if (!tp.getTypeface().equals(toTp.getTypeface())) {
			return false;
		}
		final TextDirectionHeuristic textDir = textDirection;
		final TextDirectionHeuristic toTextDir = p.textDirection;
		// Directions are compared by reference, not by equals.
		return textDir == toTextDir;
	}

	/**
	 * Returns the hash code of this object.
	 *
	 * @see Object#equals(Object)
	 * @see Object#hashCode()
	 */
	@Override
	public
	final int hashCode() {
		// Font feature settings are left out, so params that differ only in those settings get the
		// same hash.
		return Objects.hash(textPaint.getTextSize(),
		               textPaint.getTextScaleX(),
		               textPaint.getTextSkewX(),
		               textPaint.getLetterSpacing(),
		               textPaint.getFlags(),
		               textPaint.getTextLocales(),
		               textPaint.getTypeface(),
		               textPaint.isElegantTextHeight(),
		               textDirection,
		               breakStrategy,
		               hyphenationFrequency);
	}

	/**
	 * Returns the PrecomputedText.Params as an human-readable string.
	 *
	 * @return PrecomputedText.Params as a String object.
	 */
	@Override
	public
	final String toString() {
		final String s1 = "textSize=" + textPaint.getTextSize();
		final String s2 = ", textScaleX=" + textPaint.getTextScaleX();
		final String s3 = ", textSkewX=" + textPaint.getTextSkewX();
		final String s4 = ", letterSpacing=" + textPaint.getLetterSpacing();
		final String s5 = ", elegantTextHeight=" + textPaint.isElegantTextHeight();
		final String s6 = ", textLocale=" + textPaint.getTextLocales();
		final String s7 = ", typeface=" + textPaint.getTypeface();
		// Variation settings are printed even though equals and hashCode ignore them, so two equal
		// params can print differently.
		final String s8 = ", variationSettings=" + textPaint.getFontVariationSettings();
		final String s9  = ", textDir=" + textDirection;
		final String s10 = ", breakStrategy=" + breakStrategy;
		final String s11 = ", hyphenationFrequency=" + hyphenationFrequency;
		// Joins the pieces into one brace-wrapped line, such as {textSize=14.0, textScaleX=1.0,
		// ...}.
		final String s = "{" + s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + "}";
		return s;
	}
}
