package widget.animation.physics.spring.model;

import physics.spring.SpringCoefficients;

/**
 * A spring's coefficients with what the duration solvers need beside them: how many intervals a
 * search range is sampled in, and the displacement and velocity under which the spring counts as
 * settled. Like its base, every field stays 0 until assigned.
 */
public class SpringParams extends SpringCoefficients {
    public int sampleIntervals;
    public float valueThreshold;
    public float velocityThreshold;
}
