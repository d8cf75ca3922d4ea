package com.eltator.ivwen.mpcommon.bean.appold;

import java.util.List;

/** The trades whose payment state is still to be reported: each its order number and state. */
public class TradeResponse {
    public List<Trade> data;

    public static class Trade {
        public String order;
        public int state;
    }
}
