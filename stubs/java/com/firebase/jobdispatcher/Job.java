// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Job (the library is not served
// by any registry here): a job to run: which JobService, under which tag.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {

    private final String service;
    private final String tag;

    private Job(Builder builder) {
        service = builder.service.getName();
        tag = builder.tag;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.service = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Checks only for a service and a non-empty tag, throwing IllegalArgumentException, where
         * the library's validator checks more and throws ValidationException.
         */
        public Job build() {
            if (service == null) {
                throw new IllegalArgumentException("A job needs a JobService class");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalArgumentException("A job needs a tag");
            }
            return new Job(this);
        }
    }
}
