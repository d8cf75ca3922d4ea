/*
 * Holds an int and two strings. b() and c() return "" in place of null, and equals treats two bch
 * as equal when their raw b fields match, ignoring a and c.
 */
package com.umeng.umzid.pro;

import java.util.Objects;

public class bch {
    private int a;
    private String b;
    private String c;

    public int a() {
        return a;
    }

    public String b () {
        return b != null ? b : "";
    }

    public String c () {
        return c != null ? c : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof bch) {
            bch target = (bch) obj;
            return Objects.equals(this.b, target.b);
        }
        return super.equals(obj);
    }
}
