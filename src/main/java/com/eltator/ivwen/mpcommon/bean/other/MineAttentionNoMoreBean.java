package com.eltator.ivwen.mpcommon.bean.other;

/** The "find more friends" row at the end of the followed list. */
public class MineAttentionNoMoreBean extends Flag {
}
