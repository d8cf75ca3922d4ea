package com.zaltatro.sdk.common.uitls;

public class MetaInfoUtils {
}
