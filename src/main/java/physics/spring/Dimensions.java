package physics.spring;

/**
 * Little wrapper for dimensions used for springs.
 */
public final class Dimensions {

    /**
     * Fields are public and non-final, so the shared DEFAULT_SIZE instance can be altered by any
     * holder.
     */
    public double width;
    public double height;

    /** Default size constant. */
    public static final Dimensions DEFAULT_SIZE = new Dimensions(176.0, 26.0);

    /**
     * Primary and only constructor.
     *
     * @param width width value.
     * @param height height value.
     */
    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
