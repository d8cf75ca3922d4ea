// Stands in for EasyFloat's OnFloatAnimator (com.lzf.easyfloat, not served by Maven Central).
package com.lzf.easyfloat.interfaces;

public interface OnFloatAnimator {
}
