package com.umeng.apm.monitor;

import com.eltator.ivwen.editor.VoteActivity;

import java.util.ArrayList;

/** The vote editor's option list (VoteOptionAdapter) under the short names that its screen uses. */
public class VoteEditorOptionAdapter extends VoteOptionAdapter {
    public VoteEditorOptionAdapter(VoteActivity activity, ArrayList<String> optionIds, ArrayList<String> optionTexts) {
        super(activity, optionIds, optionTexts);
    }

    /** The growth (tracking) data sent with the option events. */
    public void a(String growthData) {
        setSource(growthData);
    }

    /** The options' ids, in order. */
    public ArrayList<String> a() {
        return getOptionIds();
    }

    /** The options' texts, at the same places as their ids. */
    public ArrayList<String> b() {
        return getOptionTexts();
    }
}
