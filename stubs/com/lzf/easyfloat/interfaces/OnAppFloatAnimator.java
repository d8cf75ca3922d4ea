// Stands in for EasyFloat's OnAppFloatAnimator (com.lzf.easyfloat, not served by Maven Central).
package com.lzf.easyfloat.interfaces;

public interface OnAppFloatAnimator {
}
