/*
 * Wraps android.util.Log so that every call is filtered by the global LEVEL threshold. A method
 * logs only when LEVEL is at or below its own severity, so the default VERBOSE lets everything
 * through and NOTHING silences all output. Null or empty messages become the empty string, except
 * in more, which splits long text into chunks. Calls without a Source use the fixed Tag. Some
 * methods are static and the rest go through INSTANCE.
 */
package com.quanetia.easytimepro.utils;

import android.util.Log;

/**
 * Log日志打印
 *
 */
public final class LogUtil {
    /**
     * Chunk size in characters, used by both more() overloads.
     */
    private static final int LENGTH = 4000;

    public static final String Tag = "EasyTimePro";

    /**
     * Severity levels in ascending order; every gate compares against this ordering, so new levels
     * must keep it.
     */
    public final static int VERBOSE = 1;
    public final static int DEBUG = 2;
    public final static int INFO = 3;
    public final static int WARN = 4;
    public final static int ERROR = 5;
    public final static int NOTHING = 6;
    /**
     * Global and mutable, so setting it from any class changes filtering for all callers; WARN,
     * for example, keeps only w and e output.
     */
    public static int LEVEL = VERBOSE;
    public static final LogUtil INSTANCE = new LogUtil();

    private LogUtil() {
    }

    public final void v(String Source, String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(Source, msg == null || msg.length() == 0 ? "" : msg);
        }
    }

    public final void v(String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(Tag, msg == null || msg.length() == 0 ? "" : msg);
        }
    }

    /**
     * Gated at DEBUG but written at info priority; msg must not be null, since its length is read
     * directly.
     */
    public final void more(String msg) {
        String sub;
        if (LEVEL <= DEBUG) {
            // Logcat truncates long lines, so print in chunks of LENGTH
            if (msg.length() > LENGTH) {
                // For a 9,000-character message the loop logs [0, 4000), [4000, 8000) and the last
                // 1,000 characters as three entries.
                int i = 0;
                while (i < msg.length()) {
                    if (i + LENGTH < msg.length()) {
                        sub = msg.substring(i, i + LENGTH);
                    } else {
                        sub = msg.substring(i);
                    }
                    Log.i(Tag, sub);
                    i += LENGTH;
                }
            } else {
                Log.i(Tag, msg);
            }
        }
    }

    /**
     * Same chunking as more(msg), but under the caller's Source tag.
     */
    public final void more(String Source, String msg) {
        String sub;
        if (LEVEL <= DEBUG) {
            if (msg.length() > LENGTH) {
                int i = 0;
                while (i < msg.length()) {
                    if (i + LENGTH < msg.length()) {
                        sub = msg.substring(i, i + LENGTH);
                    } else {
                        sub = msg.substring(i);
                    }
                    Log.i(Source, sub);
                    i += LENGTH;
                }
            } else {
                Log.i(Source, msg);
            }
        }
    }

    public static final void d(String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(Tag, msg == null || msg.length() == 0 ? "" : msg);
        }
    }

    public final void i(String msg) {
        String place;
        if (LEVEL <= INFO) {
            if (msg == null || msg.length() == 0) {
                place = "";
            } else {
                place = msg;
            }

            Log.i(Tag, place);
        }
    }

    public final void w(String msg) {
        String place;
        if (msg == null || msg.length() == 0) {
            place = "";
        } else {
            place = msg;
        }

        if (LEVEL <= WARN) {
            Log.w(Tag, place);
        }
    }

    public static final void e(String msg) {
        if (LEVEL <= ERROR) {
            Log.e(Tag, msg == null || msg.length() == 0 ? "" : msg);
        }
    }

    /**
     * The static and instance i, d, w and e variants differ only in where the tag comes from and
     * which level gates them.
     */
    public static final void i(String Source, String msg) {
        String place;
        if (msg == null || msg.length() == 0) {
            place = "";
        } else {
            place = msg;
        }

        if (LEVEL <= INFO) {
            Log.i(Source, place);
        }
    }

    public static final void d(String Source, String msg) {
        String place;
        if (LEVEL <= DEBUG) {
            if (msg == null || msg.length() == 0) {
                place = "";
            } else {
                place = msg;
            }

            Log.d(Source, place);
        }
    }

    public final void w(String Source, String msg) {
        String place;
        if (LEVEL <= WARN) {
            if (msg == null || msg.length() == 0) {
                place = "";
            } else {
                place = msg;
            }

            Log.w(Source, place);
        }
    }

    public static final void e(String Source, String msg) {
        String place;
        if (LEVEL <= ERROR) {
            if (msg == null || msg.length() == 0) {
                place = "";
            } else {
                place = msg;
            }

            Log.e(Source, place);
        }
    }
}
