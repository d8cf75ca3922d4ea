package com.zenroto.sdk.support;

/** The reward screen's view of the player events. */
public interface VideoEventListener extends OnPxVideoListener {
}
