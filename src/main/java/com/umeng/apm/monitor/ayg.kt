package com.umeng.apm.monitor

/** The live-room service (rooms, pushing and playing), as the live module injects it. */
interface ayg
