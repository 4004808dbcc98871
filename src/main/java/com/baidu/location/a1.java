/*
 * Holds shared constants: mostly int values, plus two String constants, o and P. As interface
 * fields they are all implicitly public, static and final, so any class that implements or refers
 * to the interface can read them.
 */
package com.baidu.location;

import android.os.Environment;

interface a1 {
    /**
     * Each int here and the String o are compile-time constants, so javac copies their values into
     * the classes that use them. After changing one, those classes must be recompiled or they keep
     * the old value.
     */
    public static final int A = 62;
    public static final int B = 91;
    public static final int C = 71;
    public static final int D = 41;
    public static final int E = 81;
    public static final int F = 56;
    public static final int G = 54;
    public static final int H = 301;
    public static final int I = 55;
    public static final int J = 51;
    public static final int K = 53;
    public static final int L = 13;
    public static final int M = 12000;
    public static final int N = 22;
    public static final int O = 65;
    public static final int Q = 207;
    public static final int R = 21;
    /**
     * S and void_ both hold 1, so a single switch cannot use both as case labels.
     */
    public static final int S = 1;
    public static final int T = 61;
    public static final int U = 64;
    public static final int V = 5120;
    public static final int W = 205;
    public static final int X = 11;
    public static final int b = 43;
    public static final int byte_ = 203;
    public static final int c_3 = 26;
    public static final int case_ = 25;
    public static final int char_ = 2;
    public static final int d_2 = 12;
    public static final int e_2 = 14;
    public static final int else_ = 111;
    public static final int f_2 = 202;
    public static final int g_2 = 24;
    public static final int goto_ = 208;
    public static final int h_2 = 204;
    public static final int i = 209;
    public static final int j_2 = 0;
    public static final int k_2 = 42;
    public static final int l_2 = 52;
    public static final int long_ = 92;
    public static final int m = 110;
    public static final int n_2 = 31;
    public static final String o = "baidu_location_service";
    public static final int p_2 = 206;
    public static final int q_2 = 3;
    public static final int r_2 = 101;
    public static final int s_2 = 57;
    public static final int t_2 = 28;
    public static final int u = 23;
    public static final int v_4 = 27;
    public static final int void_ = 1;
    public static final int w = 15;
    public static final int x_2 = 4;
    public static final int y_2 = 63;
    public static final int z_2 = 201;
    /**
     * P calls a method, so it is not a compile-time constant. It is computed once, when the
     * interface is first initialized, by appending a subfolder to the external storage root, and a
     * later storage change is not picked up.
     */
    public static final String P = (Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata");
}
