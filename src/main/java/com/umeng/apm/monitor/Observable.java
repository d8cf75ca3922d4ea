/*
 * Nests a listener told which property path changed on which sender.
 */
package com.umeng.apm.monitor;

public interface Observable {
    public interface OnPropertyChangedListener {

        void onPropertyChanged(Object sender, String propertyPath);

    }

}
