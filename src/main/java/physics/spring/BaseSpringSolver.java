/*
 * Numerically finds when a spring's displacement curve settles inside a value threshold, for
 * subclasses that supply the curve and its derivative. findSettleTime fills the shared samples
 * array over a range and finds the first pair of samples that straddles plus or minus
 * params.valueThreshold. interpolateRoot then gives a linear estimate of that crossing. The range
 * is narrowed while the estimate stays inside the threshold, and Newton steps using
 * evaluateDerivative finish the search. interpolateRoot reads whatever samples were last written,
 * so it must follow a refill over the same start and end.
 */
package physics.spring;

import com.evmerel.widget.common.util.VivoLog;

import widget.animation.physics.spring.model.SpringParams;

public abstract class BaseSpringSolver {
    public final SpringParams params;
    /**
     * Scratch buffer of 17 evaluations spaced by (end - start) / params.sampleIntervals from
     * start; shared by both methods, so each call overwrites it.
     */
    public final float[] samples = new float[17];
    public float duration = 0.0f;

    public BaseSpringSolver(SpringParams params) {
        this.params = params;
    }

    public abstract float evaluate(float t);

    public abstract float getDuration();

    public abstract float evaluateDerivative(float t);

    /**
     * Finds the time in [start, end] after which the displacement stays within the threshold,
     * or returns -1 when the refinement does not converge.
     */
    public final float findSettleTime(float start, float end) {
        final float delta = (end - start) / params.sampleIntervals;
        float target = params.valueThreshold;
        for (int i = 0; i < samples.length; i++) {
            samples[i] = evaluate(i * delta + start);
        }
        boolean foundTarget = false;
        for (int i = 1; i < samples.length; i++) {
            float v = params.valueThreshold;
            // A negative product means consecutive samples lie on opposite sides of the threshold,
            // e.g. 0.02 and 0.005 against 0.01 give 0.01 * -0.005 < 0.
            if ((samples[i - 1] - v) * (samples[i] - v) < 0.0f) {
                target = v;
                foundTarget = true;
                break;
            } else {
                float v2 = params.valueThreshold;
                // Same test against the negative threshold, for a curve approaching from below.
                if ((samples[i] + v2) * (samples[i - 1] + v2) < 0.0f) {
                    target = -v2;
                    foundTarget = true;
                    break;
                }
            }
        }
        // With no crossing anywhere in the samples, the start of the range is returned unchanged.
        if (!foundTarget) {
            return start;
        }
        float shotX = interpolateRoot(target, start, end);
        // Shrink the range to [start, shotX] while the estimate is still inside the threshold
        while (Math.abs(evaluate(shotX)) < params.valueThreshold && (end - shotX) >= 0.0625f) {
            // Refill the samples over the narrowed range so the next interpolateRoot call reads
            // matching points; the loop also stops once the estimate is within 0.0625 of the
            // current end.
            final float subDelta = (shotX - start) / params.sampleIntervals;
            for (int i = 0; i < samples.length; i++) {
                samples[i] = evaluate(i * subDelta + start);
            }
            float nextX = interpolateRoot(target, start, shotX);
            end = shotX;
            shotX = nextX;
        }
        float res = -1.0f;
        float tempRoot = shotX;
        float eval = evaluate(tempRoot);
        float deriv = evaluateDerivative(tempRoot);
        float iter = 0;
        // The negated test makes a NaN value keep looping until the 999-step cap instead of
        // stopping.
        while (!(Math.abs(eval) <= params.valueThreshold)) {
            if ((iter += 1.0f) > 999.0f) {
                break;
            }
            tempRoot -= eval / deriv;
            eval = evaluate(tempRoot);
            deriv = evaluateDerivative(tempRoot);
        }
        // Only a converged Newton result is returned; reaching the cap leaves -1.
        if (iter <= 999.0f) {
            res = tempRoot;
        }
        return res;
    }

    /**
     * Linearly interpolates, within the current samples, the time at which the curve crosses target.
     */
    public final float interpolateRoot(float target, float start, float end) {
        float delta = (end - start) / params.sampleIntervals;
        VivoLog.d("SpringEstimateUtils", "delta=" + delta);
        // The slope at the midpoint decides whether an upward or a downward crossing is sought
        // across all samples.
        boolean rising = evaluateDerivative((end + start) / 2.0f) > 0.0f;
        for (int i = 1; i < samples.length; i++) {
            float current = samples[i];
            int previousIndex = i - 1;
            float previous = samples[previousIndex];
            float step = current - previous;
            float position;
            // Rising case: the first sample at or above target closes the bracket. For example,
            // samples 0.0 and 0.02 at indexes 3 and 4 with target 0.01 give position 3.5, so the
            // time is 3.5 * delta + start.
            if (rising && !(current < target)) {
                if (step != 0.0f) {
                    position = (target - previous) / step + previousIndex;
                } else {
                    position = previousIndex;
                }
            } else {
                // Falling case: skip until a sample drops to or below target; a flat step falls
                // back to the previous index.
                if (rising || current > target) {
                    continue;
                }
                if (step != 0.0f) {
                    return (i - (current - target) / step) * delta + start;
                }
                position = previousIndex;
            }
            return position * delta + start;
        }
        // With no bracket found, the range end stands as the estimate.
        return end;
    }
}
