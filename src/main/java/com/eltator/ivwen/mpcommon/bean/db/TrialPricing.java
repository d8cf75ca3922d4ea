/*
 * Holds an amount and a trial section as two ints; no table mapping.
 */
package com.eltator.ivwen.mpcommon.bean.db;

public class TrialPricing {

    public int amount;
    public int trial_section;

}
