/*
 * Wraps one int in a BaseBean subclass with value equality, so two Flag objects are equal when
 * their flag values match.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.Objects;

public class Flag extends BaseBean {

    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() comparison means a subclass instance never equals a plain Flag, even with
        // the same value.
        if (o == null || getClass() != o.getClass()) return false;
        Flag flag1 = (Flag) o;
        return flag == flag1.flag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(flag);
    }
}
