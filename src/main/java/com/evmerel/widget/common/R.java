package com.evmerel.widget.common;

/**
 * Resource ids of the widget SDK's component activity; each value is pinned to the same number in
 * res/values/public.xml.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static int root_layout = 2131165680;

        private id() {
        }
    }

    public static final class layout {
        public static int layout = 2131362032;

        private layout() {
        }
    }
}
