package physics.spring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import widget.animation.physics.spring.model.SpringParams;

@RunWith(RobolectricTestRunner.class)
public class SpringSolverTest {
    static SpringParams params(float mass, float stiffness, float damping) {
        SpringParams params = new SpringParams();
        params.mass = mass;
        params.stiffness = stiffness;
        params.damping = damping;
        params.sampleIntervals = 16;
        params.valueThreshold = 0.01f;
        params.velocityThreshold = 0.1f;
        return params;
    }

    @Test
    public void solversGiveTheTimeTheSpringSettlesIn() {
        // (1 + 10t) e^(-10t): Newton on x = 0 from the inflection point t = 0.1 steps to 0.3, 0.4333,
        // 0.5564 and 0.6744, where |x| = 0.0092 is first within 0.01.
        assertEquals(0.67438f, new CriticallyDampedSpringSolver(params(1, 100, 20), 1, 10, -10).getDuration(), 1e-4f);

        // 1.25 e^(-5t) - 0.25 e^(-20t) (rates given swapped, type 1): from the inflection 0.0775 the
        // steps are 0.3275, 0.5284, 0.7285, 0.9285 and 1.1285, where |x| = 0.0044.
        assertEquals(1.12848f, new DualSpringSolver(params(1, 100, 25), 1.25f, -0.25f, -5f, -20f, 1).getDuration(), 1e-4f);

        // m 1, k 100, c 10, released from 1 at rest: (cos 8.66t + 0.577 sin 8.66t) e^(-5t). The
        // duration is the last time |x| leaves 0.01, found here by scanning.
        DualSpringSolver oscillating = new DualSpringSolver(params(1, 100, 10), 1f, 0.57735f, 8.660254f, -5f, 0);
        float lastOutside = 0;
        for (float t = 0; t < 3; t += 1e-5f) {
            if (Math.abs(oscillating.evaluate(t)) > 0.01f) {
                lastOutside = t;
            }
        }
        assertEquals(lastOutside, oscillating.getDuration(), 1e-4f);
    }

    @Test
    public void degenerateCoefficientsTakeTheFallbacks() {
        // c1 = c2 = 0 gives no phase (NaN): duration 0.
        assertEquals(0f, new DualSpringSolver(params(1, 100, 10), 0, 0, 8.660254f, -5f, 0).getDuration(), 0f);
        // c2 = 0 leaves no inflection point: Newton starts at 0 and steps 1/2 until e^(-2t) <= 0.01.
        assertEquals(2.5f, new CriticallyDampedSpringSolver(params(1, 100, 20), 1, 0, -2).getDuration(), 1e-6f);
    }
}
