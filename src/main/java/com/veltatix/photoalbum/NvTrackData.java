package com.veltatix.photoalbum;

public class NvTrackData {
}
