package com.eltator.mplogin.ui.chooser.country;

/** The index letter row above the countries whose pinyin starts with it. */
public class SectionHeader {
    public final String letter;

    public SectionHeader(String letter) {
        this.letter = letter;
    }
}
