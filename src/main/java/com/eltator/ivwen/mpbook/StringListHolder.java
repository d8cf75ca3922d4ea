/*
 * Holds a string list by reference in a public, reassignable field.
 */
package com.eltator.ivwen.mpbook;

import java.util.List;

public class StringListHolder {

    public StringListHolder(List<String> initial) {
        values = initial;
    }

    public List<String> values;
}
