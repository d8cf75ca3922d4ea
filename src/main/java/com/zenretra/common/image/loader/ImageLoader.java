package com.zenretra.common.image.loader;

public class ImageLoader {
}
