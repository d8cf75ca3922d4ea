package com.umeng.apm.monitor;

/** A GL renderer a player may hand to its render view (the texture render view takes none). */
public abstract class PlayerGLRenderer {
}
