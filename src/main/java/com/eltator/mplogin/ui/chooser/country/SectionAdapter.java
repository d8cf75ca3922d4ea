package com.eltator.mplogin.ui.chooser.country;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of countries under index letters: a letter row (SectionHeader) before the first country
 * of each letter of their sorted names. While searching the letters are left out.
 */
public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_COUNTRY = 1;

    private final List<Object> rows = new ArrayList<>();

    public SectionAdapter(List<? extends CountryItem> items) {
        fill(items, true);
    }

    public abstract VH createLetterViewHolder(ViewGroup parent, int viewType);

    public abstract VH createCountryViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCountry(VH holder, CountryItem entity, int position);

    public abstract void bindLetter(VH holder, SectionHeader header, int position);

    /** Shows items (the search result); with letters only when showLetters (no keyword). */
    public void setSearching(List<? extends CountryItem> items, boolean showLetters) {
        fill(items, showLetters);
        notifyDataSetChanged();
    }

    /** The row of the letter's header, or -1 when no country starts with it. */
    public int positionOf(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof SectionHeader && ((SectionHeader) row).letter.equalsIgnoreCase(letter)) return i;
        }
        return -1;
    }

    private void fill(List<? extends CountryItem> items, boolean withLetters) {
        rows.clear();
        String last = null;
        for (CountryItem item : items) {
            if (withLetters) {
                String name = item.getCountryName();
                String letter = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
                if (!Character.isLetter(letter.charAt(0))) letter = "#";
                if (!letter.equals(last)) {
                    rows.add(new SectionHeader(letter));
                    last = letter;
                }
            }
            rows.add(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof SectionHeader ? TYPE_LETTER : TYPE_COUNTRY;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? createLetterViewHolder(parent, viewType) : createCountryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Object row = rows.get(position);
        if (row instanceof SectionHeader) bindLetter(holder, (SectionHeader) row, position);
        else bindCountry(holder, (CountryItem) row, position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
