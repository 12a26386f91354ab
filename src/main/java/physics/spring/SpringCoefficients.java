/*
 * Mutable holder for a spring's start and target values, stiffness, damping and mass.
 */
package physics.spring;

public class SpringCoefficients {

    public float initialValue;

    public float targetValue;

    public float stiffness;

    public float damping;

    public float mass;
}
