package com.google.common.util.concurrent;

@com.google.common.annotations.GwtIncompatible()
abstract class n extends com.google.common.util.concurrent.RateLimiter {
    private n(com.google.common.util.concurrent.RateLimiter.SleepingStopwatch builder) {
        super(builder);
    }

    // time (in micros) at which the next request can be granted
    private long d = 0L;

    @java.lang.Override
    final void doSetRate(double permitsPerSecond, long nowMicros) {
        b(nowMicros);
        c = (java.util.concurrent.TimeUnit.SECONDS.toMicros(1L)) / permitsPerSecond;
        a(permitsPerSecond, c);
    }

    @java.lang.Override
    final double doGetRate() {
        return (java.util.concurrent.TimeUnit.SECONDS.toMicros(1L)) / (c);
    }

    @java.lang.Override
    final long queryEarliestAvailable(long nowMicros) {
        return d;
    }

    @java.lang.Override
    final long reserveEarliestAvailable(int permits, long nowMicros) {
        b(nowMicros);
        long returnValue = d;
        double requestedPermits = permits;
        double freshPermits = java.lang.Math.min(requestedPermits, a);
        long waitMicros = (b(a, freshPermits)) + ((long) ((requestedPermits - freshPermits) * (c)));
        this.d = com.google.common.math.LongMath.saturatedAdd(d, waitMicros);
        a -= freshPermits;
        return returnValue;
    }

    // currently stored permits
    double a;

    // maximum number of stored permits
    double b;

    // interval between two requests at the stable rate, in micros
    double c;

    abstract void a(double permitsPerSecond, double stableIntervalMicros);

    abstract double b();

    abstract long b(double availableStoredPermits, double permitsToTake);

    // refills stored permits for the time passed since the last free ticket
    void b(long nowMicros) {
        if (nowMicros > (d)) {
            double newPermits = (nowMicros - (d)) / (b());
            a = java.lang.Math.min(b, (a + newPermits));
            d = nowMicros;
        }
    }

    // rate limiter with a warm-up period
    static final class b extends com.google.common.util.concurrent.n {
        b(com.google.common.util.concurrent.RateLimiter.SleepingStopwatch builder, long warmupPeriod, java.util.concurrent.TimeUnit unit, double coldFactor) {
            super(builder);
            this.d = unit.toMicros(warmupPeriod);
            this.g = coldFactor;
        }

        // warm-up period in micros
        private final long d;

        // slope of the interval over the warm-up zone
        private double e;

        // stored permits at which the warm-up zone begins
        private double f;

        // factor of the cold interval over the stable interval
        private double g;

        @java.lang.Override
        void a(double permitsPerSecond, double stableIntervalMicros) {
            double oldMaxPermits = b;
            double coldIntervalMicros = stableIntervalMicros * (g);
            f = 0.5 * (d) / stableIntervalMicros;
            b = (f) + ((2.0 * (d)) / (stableIntervalMicros + coldIntervalMicros));
            e = (coldIntervalMicros - stableIntervalMicros) / ((b) - (f));
            if (oldMaxPermits == (java.lang.Double.POSITIVE_INFINITY)) {
                a = 0.0;
            } else {
                a = (oldMaxPermits == 0.0) ? b : (a) * (b) / oldMaxPermits;
            }
        }

        @java.lang.Override
        long b(double availableStoredPermits, double permitsToTake) {
            double permitsAboveThreshold = availableStoredPermits - (f);
            long micros = 0;
            if (permitsAboveThreshold > 0.0) {
                double permitsInWarmup = java.lang.Math.min(permitsAboveThreshold, permitsToTake);
                double length = (a(permitsAboveThreshold)) + (a((permitsAboveThreshold - permitsInWarmup)));
                micros = ((long) (length * permitsInWarmup / 2.0));
                permitsToTake -= permitsInWarmup;
            }
            return (long) (micros + c * permitsToTake);
        }

        // interval in micros at the given number of permits above the warm-up threshold
        private double a(double permits) {
            return (c) + (permits * (e));
        }

        @java.lang.Override
        double b() {
            return (d) / (b);
        }
    }

    // rate limiter without warm-up
    static final class a extends com.google.common.util.concurrent.n {
        final double d;

        a(com.google.common.util.concurrent.RateLimiter.SleepingStopwatch builder, double burstSeconds) {
            super(builder);
            this.d = burstSeconds;
        }

        @java.lang.Override
        void a(double permitsPerSecond, double stableIntervalMicros) {
            double oldMaxPermits = b;
            b = this.d * permitsPerSecond;
            if (oldMaxPermits == (java.lang.Double.POSITIVE_INFINITY)) {
                a = b;
            } else {
                a = (oldMaxPermits == 0.0) ? 0.0 : (a) * (b) / oldMaxPermits;
            }
        }

        @java.lang.Override
        long b(double availableStoredPermits, double permitsToTake) {
            return 0L;
        }

        @java.lang.Override
        double b() {
            return c;
        }
    }
}
