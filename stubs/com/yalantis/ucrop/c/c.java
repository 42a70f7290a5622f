/* Stand-in for uCrop's GPU texture-size query, which needs an EGL display this host lacks: it reports 0, no limit. */
package com.yalantis.ucrop.c;

public class c {
    public static int a() {
        return 0;
    }
}
