/*
 * Models an oscillating or two-exponential spring displacement and estimates its settle duration
 * from the constructor through estimateDuration. Type 0 evaluates (c1 cos(rate1 t) + c2 sin(rate1
 * t)) e^(rate2 t), and every other type evaluates c1 e^(rate2 t) + c2 e^(rate1 t). For type 0,
 * estimateDuration steps half periods from a zero of the oscillating factor until the velocity
 * falls under springParams.velocityThreshold. It then calls the inherited findSettleTime on a half
 * period next to ti. Other types start at the inflection time and use Newton steps; duration ends
 * as a time, 0, or -1 after too many iterations.
 */
package physics.spring;

import com.evmerel.widget.common.util.VivoLog;

import widget.animation.physics.spring.model.SpringParams;

/**
 * Type 0: oscillating solution (c1 * cos + c2 * sin) * e^(r2 * t);
 * any other type: sum of two exponentials c1 * e^(r2 * t) + c2 * e^(r1 * t).
 */
public final class DualSpringSolver extends BaseSpringSolver {

    public final int solutionType;
    public final SpringParams springParams;
    public final float amplitude;
    public final float phaseCoefficient;
    public final float rate1;
    public final float rate2;

    public DualSpringSolver(
            SpringParams params,
            float c1,
            float c2,
            float r1,
            float r2,
            int solutionType
    ) {
        super(params);
        this.solutionType = solutionType;
        this.springParams = params;
        // Type 1 stores r2 in rate1 and r1 in rate2, so its curve is c1 e^(r1 t) + c2 e^(r2 t);
        // other types keep the given order.
        if (solutionType != 1) {
            this.amplitude = c1;
            this.phaseCoefficient = c2;
            this.rate1 = r1;
            this.rate2 = r2;
            // estimateDuration runs only after every coefficient and rate field is assigned,
            // because it evaluates the curve.
            estimateDuration();
        } else {
            VivoLog.d("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.amplitude = c1;
            this.phaseCoefficient = c2;
            this.rate1 = r2;
            this.rate2 = r1;
            estimateDuration();
        }
    }

    @Override
    public final float evaluate(float t) {
        switch (solutionType) {
            case 0:
                return ((amplitude * (float) Math.cos(rate1 * t)) + (phaseCoefficient * (float) Math.sin(rate1 * t))) *
                        (float) Math.pow(Math.E, rate2 * t);
            default:
                return (amplitude * (float) Math.pow(Math.E, rate2 * t)) + (phaseCoefficient * (float) Math.pow(Math.E, rate1 * t));
        }
    }

    @Override
    public final float getDuration() {
        // Every type returns the same stored duration.
        switch (solutionType) {
            default:
            case 0:
            case 1:
                return duration;
        }
    }

    @Override
    public final float evaluateDerivative(float t) {
        switch (solutionType) {
            case 0:
                float powE = (float) Math.pow(Math.E, rate2 * t);
                float cosT = (float) Math.cos(rate1 * t);
                float sinT = (float) Math.sin(rate1 * t);
                // Product rule: the derivative of e^(rate2 t) times the trigonometric part, plus
                // the derivative of the trigonometric part times e^(rate2 t).
                return (amplitude * cosT + phaseCoefficient * sinT) * (rate2 * powE) +
                        (phaseCoefficient * rate1 * cosT - rate1 * amplitude * sinT) * powE;
            default:
                return (amplitude * rate2 * (float) Math.pow(Math.E, rate2 * t)) + (phaseCoefficient * rate1 * (float) Math.pow(Math.E, rate1 * t));
        }
    }

    public final void estimateDuration() {
        switch (solutionType) {
            case 0: {
                VivoLog.d("SpringEstimateUtils", "Solution3 doEstimateDuration");
                float damping = springParams.damping;
                // Damping ratio d / (2 sqrt(m k)); e.g. m = 1, k = 100, d = 10 give ratio 0.5,
                // natural frequency 10, damped frequency about 8.66 and halfPeriod about 0.363.
                float dampingRatio = (float) Math.sqrt(damping * damping / (springParams.mass * 4.0f * springParams.stiffness));
                float naturalFrequency = (float) Math.sqrt(springParams.stiffness / springParams.mass);
                float dampedFrequency = (float) Math.sqrt(1.0f - dampingRatio * dampingRatio) * naturalFrequency;
                float halfPeriod = 3.1415927f / dampedFrequency;
                // Phase of c1 cos + c2 sin; a NaN quotient, as when both coefficients are 0, ends
                // with duration 0.
                float phase = (float) Math.atan(phaseCoefficient / amplitude);
                if (Float.isNaN(phase)) {
                    this.duration = 0.0f;
                    return;
                }
                // tx0 solves rate1 t = pi/2 + phase, which is a zero of c1 cos(rate1 t) + c2
                // sin(rate1 t); the remainder by pi bounds the angle.
                float tx0 = ((float) Math.acos(0.0) + phase) % 3.1415927f / rate1;
                float velocity = evaluateDerivative(tx0);
                // ti is built the same way from dampedFrequency with an added atan(dampedFrequency
                // / (ratio * naturalFrequency)) term; it advances in step with tx0 and anchors the
                // final search range.
                float ti = ((float) Math.acos(0.0) + (float) Math.atan(dampedFrequency / (dampingRatio * naturalFrequency)) + phase)
                        % 3.1415927f / dampedFrequency;
                VivoLog.d("SpringEstimateUtils", "tx0=" + tx0 + " , ti=" + ti);
                float elapsed = 0.0f;
                int iterations = 0;
                // Step half periods forward until the velocity drops under its threshold
                while (!(Math.abs(velocity) <= springParams.velocityThreshold)) {
                    // After 999 half periods without the velocity dropping, duration becomes -1.
                    if (iterations >= 999) {
                        break;
                    }
                    tx0 += halfPeriod;
                    velocity = evaluateDerivative(tx0);
                    elapsed += halfPeriod;
                    ti += halfPeriod;
                    iterations++;
                }
                if (iterations >= 999) {
                    this.duration = -1.0f;
                    return;
                }
                float result;
                // When ti lies in [elapsed, tx0), or elapsed equals tx0, search the half period
                // starting at ti. When tx0 lies strictly between elapsed and ti, search the half
                // period ending at ti, clamped at 0. Any other order gives -1.
                if (elapsed <= ti && ti < tx0 || elapsed == tx0) {
                    result = findSettleTime(ti, halfPeriod + ti);
                    VivoLog.d("SpringEstimateUtils", "res=" + result);
                } else if (elapsed < tx0 && tx0 < ti) {
                    result = findSettleTime(Math.max(0.0f, ti - halfPeriod), ti);
                } else {
                    result = -1.0f;
                }
                this.duration = result;
                return;
            }
            default: {
                VivoLog.d("SpringEstimateUtils", "Solution2 doEstimateDuration");
                // Time at which the second derivative c1 rate2² e^(rate2 t) + c2 rate1² e^(rate1
                // t) vanishes when c1 and c2 differ in sign; the absolute values keep both logs
                // defined.
                float length = ((float) Math.log(Math.abs(amplitude * rate2 * rate2))
                        - (float) Math.log(Math.abs(-phaseCoefficient * rate1 * rate1))) / (rate1 - rate2);
                if (!(length < 0) && !Float.isInfinite(length) && !Float.isNaN(length)) {
                    float value = evaluate(length);
                    int halvings = 0;
                    // Halve toward 0 while the value is already inside the threshold, as in the
                    // critically damped case.
                    while (Math.abs(value) < springParams.valueThreshold - 0) {
                        if ((halvings += 1) > 999) {
                            break;
                        }
                        length = (length + 0) / 2.0f;
                        value = evaluate(length);
                    }
                    if (halvings > 999) {
                        this.duration = length;
                        return;
                    }
                } else {
                    // A negative or non-finite start time falls back to 0.
                    length = 0;
                }
                float eval = evaluate(length);
                float derivative = evaluateDerivative(length);
                int newtonSteps = 0;
                while (Math.abs(eval) > springParams.valueThreshold - 0) {
                    if ((newtonSteps += 1) > 999) {
                        break;
                    }
                    length -= eval / derivative;
                    // A Newton step to a negative or non-finite time ends with duration 0.
                    if (length < 0 || Float.isNaN(length) || Float.isInfinite(length)) {
                        this.duration = 0.0f;
                        return;
                    } else {
                        eval = evaluate(length);
                        derivative = evaluateDerivative(length);
                    }
                }
                // More than 999 Newton steps gives -1; otherwise the converged time is stored.
                if (newtonSteps > 999) {
                    this.duration = -1.0f;
                    return;
                } else {
                    this.duration = length;
                    return;
                }
            }
        }
    }
}
