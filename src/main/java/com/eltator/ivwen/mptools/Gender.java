/*
 * Fixed integer codes for gender, read via value() by FormatUtils.formatGender.
 */
package com.eltator.ivwen.mptools;

public enum Gender{

    FEMALE(0), MALE(1), UNKNOWN(2);
    private int mValue;

    private Gender(int _value)
    {
        mValue=_value;
    }

    public int value()
    {
        return mValue;
    }
}
