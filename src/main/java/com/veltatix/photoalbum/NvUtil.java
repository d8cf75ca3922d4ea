package com.veltatix.photoalbum;

public class NvUtil {
}
