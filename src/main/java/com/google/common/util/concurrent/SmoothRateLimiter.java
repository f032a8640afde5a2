/*
 * Schedules permits in microseconds. nextFreeTicketMicros is the earliest time the next
 * reservation may start, and storedPermits build up while the limiter sits idle. Each rate change
 * and each reservation first calls resync, which turns idle time into stored permits, one per
 * coolDownIntervalMicros, capped at maxPermits. A reservation spends stored permits first, priced
 * by the subclass's storedPermitsToWaitTime, and pays stableIntervalMicros for each of the rest,
 * then moves nextFreeTicketMicros forward by that cost. SmoothBursty makes stored permits cost
 * nothing, while SmoothWarmingUp makes them dearer the more are stored.
 */
package com.google.common.util.concurrent;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.math.LongMath;

import java.util.concurrent.TimeUnit;

@GwtIncompatible
abstract class SmoothRateLimiter extends RateLimiter {
    /**
     * Private, so only the nested SmoothBursty and SmoothWarmingUp can extend this class.
     */
    private SmoothRateLimiter(RateLimiter.SleepingStopwatch stopwatch) {
        super(stopwatch);
    }

    // time (in micros) at which the next request can be granted
    private long nextFreeTicketMicros = 0L;

    @Override
    final void doSetRate(double permitsPerSecond, long nowMicros) {
        // Idle time is turned into stored permits at the old rate before stableIntervalMicros
        // changes, so time already passed is not repriced at the new rate.
        resync(nowMicros);
        // For 5 permits per second this is 1,000,000 / 5 = 200,000 micros.
        stableIntervalMicros = TimeUnit.SECONDS.toMicros(1L) / permitsPerSecond;
        // Calls the abstract two-argument overload after the new interval is in place, so
        // subclasses compute maxPermits from it.
        doSetRate(permitsPerSecond, stableIntervalMicros);
    }

    @Override
    final double doGetRate() {
        return TimeUnit.SECONDS.toMicros(1L) / stableIntervalMicros;
    }

    @Override
    final long queryEarliestAvailable(long nowMicros) {
        // Returns the stored time as it is, without resyncing, so nowMicros plays no part.
        return nextFreeTicketMicros;
    }

    @Override
    final long reserveEarliestAvailable(int permits, long nowMicros) {
        resync(nowMicros);
        // The caller waits only until the old ticket time; the cost of this request delays whoever
        // reserves next.
        long returnValue = nextFreeTicketMicros;
        double requestedPermits = permits;
        // freshPermits is the part served from storedPermits, capped by min at what is stored; the
        // remainder is charged at stableIntervalMicros each.
        double freshPermits = Math.min(requestedPermits, storedPermits);
        // Bursty example at 200,000 micros, 3 requested with 1 stored: 0 for the stored permit
        // plus 2 × 200,000 = 400,000 micros.
        long waitMicros = storedPermitsToWaitTime(storedPermits, freshPermits) + (long) ((requestedPermits - freshPermits) * stableIntervalMicros);
        // The saturating add caps at Long.MAX_VALUE instead of wrapping to a negative time on a
        // huge wait.
        this.nextFreeTicketMicros = LongMath.saturatedAdd(nextFreeTicketMicros, waitMicros);
        storedPermits -= freshPermits;
        return returnValue;
    }

    // currently stored permits
    double storedPermits;

    // maximum number of stored permits
    double maxPermits;

    // interval between two requests at the stable rate, in micros
    double stableIntervalMicros;

    abstract void doSetRate(double permitsPerSecond, double stableIntervalMicros);

    /**
     * Micros of idle time that add one stored permit; resync divides by it.
     */
    abstract double coolDownIntervalMicros();

    abstract long storedPermitsToWaitTime(double availableStoredPermits, double permitsToTake);

    // refills stored permits for the time passed since the last free ticket
    void resync(long nowMicros) {
        if (nowMicros > nextFreeTicketMicros) {
            // Bursty example at 200,000 micros: 600,000 micros idle past the ticket adds 3
            // permits, then the sum is capped at maxPermits.
            double newPermits = (nowMicros - nextFreeTicketMicros) / coolDownIntervalMicros();
            storedPermits = Math.min(maxPermits, storedPermits + newPermits);
            // Moving the ticket to now stops the same idle span from being counted again at the
            // next resync.
            nextFreeTicketMicros = nowMicros;
        }
    }

    // rate limiter with a warm-up period
    static final class SmoothWarmingUp extends SmoothRateLimiter {
        SmoothWarmingUp(RateLimiter.SleepingStopwatch stopwatch, long warmupPeriod, TimeUnit unit, double coldFactor) {
            super(stopwatch);
            this.warmupPeriodMicros = unit.toMicros(warmupPeriod);
            this.coldFactor = coldFactor;
        }

        // warm-up period in micros
        private final long warmupPeriodMicros;

        // slope of the interval over the warm-up zone
        private double slope;

        // stored permits at which the warm-up zone begins
        private double thresholdPermits;

        // factor of the cold interval over the stable interval
        private double coldFactor;

        @Override
        void doSetRate(double permitsPerSecond, double stableIntervalMicros) {
            double oldMaxPermits = maxPermits;
            double coldIntervalMicros = stableIntervalMicros * coldFactor;
            // Example: warm-up 1,000,000 micros, stable 200,000, coldFactor 3 gives cold 600,000
            // and threshold 0.5 × 1,000,000 / 200,000 = 2.5.
            thresholdPermits = 0.5 * warmupPeriodMicros / stableIntervalMicros;
            // In the example maxPermits = 2.5 + 2,000,000 / 800,000 = 5, so the trapezoid from
            // threshold to max has an area equal to the warm-up period.
            maxPermits = thresholdPermits + (2.0 * warmupPeriodMicros) / (stableIntervalMicros + coldIntervalMicros);
            // In the example (600,000 − 200,000) / 2.5 = 160,000 micros per permit above the
            // threshold.
            slope = (coldIntervalMicros - stableIntervalMicros) / (maxPermits - thresholdPermits);
            if (oldMaxPermits == Double.POSITIVE_INFINITY) {
                storedPermits = 0.0;
            } else {
                // A maximum still at 0, as on a fresh instance, starts the store full (cold);
                // otherwise the fill fraction carries over, e.g. 2 of 4 becomes 2.5 of 5.
                storedPermits = (oldMaxPermits == 0.0) ? maxPermits : storedPermits * maxPermits / oldMaxPermits;
            }
        }

        @Override
        long storedPermitsToWaitTime(double availableStoredPermits, double permitsToTake) {
            double permitsAboveThreshold = availableStoredPermits - thresholdPermits;
            long micros = 0;
            if (permitsAboveThreshold > 0.0) {
                double permitsInWarmup = Math.min(permitsAboveThreshold, permitsToTake);
                // Intervals at both ends of the slice taken from the warm-up zone; example with 5
                // stored and 1 taken: 600,000 + 440,000, × 1 / 2 = 520,000 micros.
                double length = permitsToTime(permitsAboveThreshold) + permitsToTime(permitsAboveThreshold - permitsInWarmup);
                micros = (long) (length * permitsInWarmup / 2.0);
                permitsToTake -= permitsInWarmup;
            }
            // Permits at or below the threshold cost the stable interval each.
            return (long) (micros + stableIntervalMicros * permitsToTake);
        }

        // interval in micros at the given number of permits above the warm-up threshold
        private double permitsToTime(double permits) {
            return stableIntervalMicros + permits * slope;
        }

        @Override
        double coolDownIntervalMicros() {
            // Example: 1,000,000 / 5 = 200,000 micros per permit, so refilling from empty to full
            // takes the whole warm-up period.
            return warmupPeriodMicros / maxPermits;
        }
    }

    // rate limiter without warm-up
    static final class SmoothBursty extends SmoothRateLimiter {
        final double maxBurstSeconds;

        SmoothBursty(RateLimiter.SleepingStopwatch stopwatch, double maxBurstSeconds) {
            super(stopwatch);
            this.maxBurstSeconds = maxBurstSeconds;
        }

        @Override
        void doSetRate(double permitsPerSecond, double stableIntervalMicros) {
            double oldMaxPermits = maxPermits;
            // With 1.0 burst second at 5 permits per second, up to 5 permits can be stored.
            maxPermits = this.maxBurstSeconds * permitsPerSecond;
            if (oldMaxPermits == Double.POSITIVE_INFINITY) {
                storedPermits = maxPermits;
            } else {
                // A maximum still at 0 starts the store empty; otherwise the fill fraction carries
                // over to the new maximum.
                storedPermits = (oldMaxPermits == 0.0) ? 0.0 : storedPermits * maxPermits / oldMaxPermits;
            }
        }

        @Override
        long storedPermitsToWaitTime(double availableStoredPermits, double permitsToTake) {
            // Stored permits cost no wait, so a saved-up burst is served at once.
            return 0L;
        }

        @Override
        double coolDownIntervalMicros() {
            return stableIntervalMicros;
        }
    }
}
