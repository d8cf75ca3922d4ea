/*
 * Pairs a total count with a Praise list that starts empty; nothing here ties total to the list's
 * size.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.ArrayList;
import java.util.List;

public class PraiseList extends BaseBean{

    public int total;
    public List<Praise> praises = new ArrayList<>();
}
