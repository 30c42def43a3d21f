package com.pelvivel.thread;

@SuppressWarnings("ALL")
public final class R {
    private R() {
    }
    public static final class string {

        public static final int app_name = 2131820580;

        private string() {
        }
    }
}
