/*
 * Holds seven int constants, s1 to s7, with consecutive values.
 */
package com.google.android.gms.ads.c;

public final class a_2 {
    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;

    static {
        // Assigned in the static block rather than at declaration, so callers read these values at
        // run time instead of inlining them.
        s1 = 2131558551;
        s2 = 2131558552;
        s3 = 2131558553;
        s4 = 2131558554;
        s5 = 2131558555;
        s6 = 2131558556;
        s7 = 2131558557;
    }
}
