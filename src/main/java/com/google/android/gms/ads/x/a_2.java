/*
 * Seven static final int constants, each assigned once in the static initializer to consecutive
 * values; the class has no other members or behaviour.
 */
package com.google.android.gms.ads.x;

public final class a_2 {
    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;
    
    static {
        s1 = 2131558438;
        s2 = 2131558439;
        s3 = 2131558440;
        s4 = 2131558441;
        s5 = 2131558442;
        s6 = 2131558443;
        s7 = 2131558444;
    }
}
