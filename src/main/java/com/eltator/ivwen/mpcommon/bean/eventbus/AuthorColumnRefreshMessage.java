package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The author's columns changed: column lists reload. */
public class AuthorColumnRefreshMessage {
}
