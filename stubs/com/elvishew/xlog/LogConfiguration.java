// Stand-in for the xLog library's LogConfiguration, written from this project's callers: only the
// members they call.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.message.json.JsonFormatter;

/**
 * What XLog logs: entries below logLevel are dropped; tag is used when the caller names none.
 */
public class LogConfiguration {
    final int logLevel;
    final String tag;

    LogConfiguration(Builder builder) {
        logLevel = builder.mLogLevel;
        tag = builder.mTag;
    }

    public static class Builder {
        private int mLogLevel = Integer.MIN_VALUE;
        private String mTag = "X-LOG";

        public Builder logLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder jsonFormatter(JsonFormatter jsonFormatter) {
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
