package layout;

/**
 * ExposableCardLayout's companion object; it holds nothing.
 */
public final class ExposableCardLayoutCompanion {
}
