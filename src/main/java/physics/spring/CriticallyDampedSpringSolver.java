/*
 * Models a critically damped spring displacement (c1 + c2 t) e^(rt) and computes its settle
 * duration once, in the constructor. The search starts at the curve's inflection time and is
 * pulled toward zero while the value is still within the threshold. Newton steps using evaluate
 * and evaluateDerivative then move it to where the absolute displacement reaches valueThreshold.
 * duration ends as that time, as 0 when a step leaves the valid range, or as -1 when the
 * iterations run out.
 */
package physics.spring;

import com.evmerel.widget.common.util.VivoLog;

import widget.animation.physics.spring.model.SpringParams;

/**
 * Solution of the form (c1 + c2 * t) * e^(r * t).
 */
public final class CriticallyDampedSpringSolver extends BaseSpringSolver {

    public final float offsetCoefficient;
    public final float slopeCoefficient;
    public final float rate;

    public CriticallyDampedSpringSolver(
            SpringParams params,
            float offsetCoefficient,
            float slopeCoefficient,
            float rate
    ) {
        super(params);
        VivoLog.d("SpringEstimateUtils", "Solution3 c1=" + offsetCoefficient + " , c2=" + slopeCoefficient + " , r=" + rate);
        this.offsetCoefficient = offsetCoefficient;
        this.slopeCoefficient = slopeCoefficient;
        this.rate = rate;
        // This is the zero of the second derivative, -c1/c2 - 2/r; e.g. c1 = 1, c2 = 2, r = -1
        // give -(1 - 4)/2 = 1.5.
        float tMax = -(offsetCoefficient + (2.0f * slopeCoefficient / rate)) / slopeCoefficient;
        int iter = 0;

        if (!(tMax < 0) && !Float.isInfinite(tMax) && !Float.isNaN(tMax)) {
            float eval = evaluate(tMax);
            int halvings = 0;
            // Halve toward zero while the value is already inside the threshold, so Newton starts
            // from a point above it.
            while (Math.abs(eval) < (this.params.valueThreshold - 0)) {
                if ((halvings += 1) > 999) {
                    break;
                }
                tMax = (tMax + 0) / 2.0f;
                eval = evaluate(tMax);
            }
            // After more than 999 halvings the shrunken time is kept as the duration, without
            // Newton steps.
            if (halvings > 999) {
                this.duration = tMax;
                return;
            }
        } else {
            // A negative, infinite or NaN inflection time starts the search at 0.
            tMax = 0;
        }
        float derivative;
        // Newton-Raphson iteration
        while (true) {
            float eval = evaluate(tMax);
            derivative = evaluateDerivative(tMax);
            if (Math.abs(eval) > (this.params.valueThreshold - 0)) {
                if ((iter += 1) > 999) {
                    break;
                }
                tMax -= eval / derivative;
                // A step below zero or to a non-finite time gives duration 0 instead of an invalid
                // time.
                if (tMax < 0 || Float.isNaN(tMax) || Float.isInfinite(tMax)) {
                    this.duration = 0;
                    return;
                }
            } else {
                break;
            }
        }
        this.duration = iter > 999 ? -1 : tMax;
    }

    @Override
    public final float evaluate(float t) {
        final double v = offsetCoefficient + slopeCoefficient * t;
        double pow = Math.pow(Math.E, rate * t);
        return (float) (v * pow);
    }

    @Override
    public final float getDuration() {
        return duration;
    }

    @Override
    public final float evaluateDerivative(float t) {
        // pow1 and pow2 are the same factor e^(rt); the result is c2 e^(rt) + r (c1 + c2 t)
        // e^(rt).
        final float pow1 = (float) Math.pow(Math.E, rate * t);
        final float pow2 = (float) Math.pow(Math.E, rate * t);
        return (slopeCoefficient * pow1) + (((offsetCoefficient + (slopeCoefficient * t)) * rate) * pow2);
    }
}
