/*
 * Holder of a bch, a Point, four ints and two floats, read through getters whose letters differ
 * from the fields': c() returns a, d() returns b, and h() returns f.
 */
package com.umeng.umzid.pro;

import android.graphics.Point;

public class bcg {
    private bch h;
    private Point g;
    private int a;
    private int b;
    private int c;
    private int d;
    private float e;
    private float f;

    public bch a() {
        return h;
    }

    public Point b() {
        return g;
    }

    public int c() {
        return a;
    }

    public int d() {
        return b;
    }

    public int e() {
        return c;
    }

    public int f() {
        return d;
    }

    public float g() {
        return e;
    }

    public float h() {
        return f;
    }
}
