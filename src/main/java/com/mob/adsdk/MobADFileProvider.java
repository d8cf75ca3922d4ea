package com.mob.adsdk;

import androidx.core.content.FileProvider;

/** Shares downloaded APKs with the installer. */
public class MobADFileProvider extends FileProvider {
}
