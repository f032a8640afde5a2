// Stand-in for Firebase JobDispatcher's job (not served).
package com.firebase.jobdispatcher;

public class Job {
    final Class<? extends JobService> service;
    final String tag;
    final JobTrigger trigger;
    final boolean replaceCurrent;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private JobTrigger trigger;
        private boolean replaceCurrent;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /**
         * The stub drops recurrence, lifetime, retry strategy and constraints, which the library
         * keeps on the job.
         */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Unlike the library's build, this does no validation.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
