/*
 * Lets the user pick a country and its dialing code from a sectioned list, with a letter side bar
 * for jumping and a search mode. onCreate loads every country into allCountries, copies them into
 * countries and builds PickAdapter on that list; the search watcher refills countries from
 * allCountries and hands the result to the adapter. getSelectionCollection enters search mode and
 * closeSearch leaves it, each swapping the visibility of the action bar, side bar, search bar and
 * mask. Tapping a country sets a RESULT_OK result carrying its dialing and ISO codes and finishes.
 * Analytics events go out on opening, on every search text change and on each pick.
 */
package com.eltator.mplogin.ui.chooser.country;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.mplogin.R;
import com.umeng.apm.monitor.GrowthEventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 用以挑选国家
 */
public class PickActivity extends AbstractBaseActivity {

    private View maskView;
    private View closeButton;
    private View clearButton;
    private View searchButton;
    private View actionBarView;
    private View searchLayout;
    private EditText searchInput;
    private SideBar sideBar;
    /**
     * countries is the list the adapter is built on and is refilled in place by search;
     * allCountries keeps the full load and is only filled in onCreate, so any search can rebuild
     * from it.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private ArrayList<Country> allCountries = new ArrayList<>();

    /**
     * Leaves search mode. Clearing the text fires the watcher, which restores the full list but
     * makes the mask visible for the empty keyword; the mask is hidden only afterwards, so this
     * order must be kept.
     */
    private void closeSearch() {
        hideKeyboard(searchInput);
        searchInput.setText("");
        searchButton.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        actionBarView.setVisibility(View.VISIBLE);
    }

    private void getSelectionCollection() {
        // A zero-delay post still queues the call, so focus and the keyboard are requested after
        // this method has made the search layout visible.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(searchInput);
            }
        }, 0);

        searchButton.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // The mask stays up while the search text is empty; tapping it calls closeSearch.
        maskView.setVisibility(View.VISIBLE);
        actionBarView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_pick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_pick);
        sideBar = (SideBar) findViewById(R.id.side);
        final TextView letterView = (TextView) findViewById(R.id.tv_letter);
        allCountries.clear();
        allCountries.addAll(Country.load(this, null));
        countries.clear();
        countries.addAll(allCountries);
        final PickAdapter adapter = new PickAdapter(countries);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        final DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.pick_color)));
        recyclerView.addItemDecoration(decoration);

        sideBar.addLetter("#", 0);

        sideBar.setOnLetterChangeListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(letter);
                // A letter with no matching header yields -1, and the list then jumps back to the
                // top.
                int pos = adapter.positionOf(letter);
                if (pos != -1) {
                    // Offset 0 puts the header row at the top edge rather than anywhere on screen.
                    layoutManager.scrollToPositionWithOffset(pos, 0);

                } else {
                    layoutManager.scrollToPositionWithOffset(0, 0);

                }
            }

            @Override
            public void onLetterReleased() {
                letterView.setVisibility(View.GONE);
            }
        });

        actionBarView = findViewById(R.id.activity_pick_actionbar);

        maskView = findViewById(R.id.rv_pick_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        searchLayout = findViewById(R.id.activity_pick_search);
        searchInput = (EditText) findViewById(R.id.activity_pick_search_txt);
        searchButton = findViewById(R.id.activity_pick_search_btn);
        clearButton = findViewById(R.id.activity_pick_search_clear);
        closeButton = findViewById(R.id.activity_pick_search_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectionCollection();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword shows the mask over the list and hides the clear button; once
                // text is typed, the mask goes away so the results can be tapped.
                maskView.setVisibility(keyword.length() == 0 ? View.VISIBLE : View.GONE);
                clearButton.setVisibility(keyword.length() == 0 ? View.GONE : View.VISIBLE);

                // Rebuilt from allCountries on every change instead of narrowing the previous
                // result, so deleting characters widens the list again.
                countries.clear();

                // match by name, by pinyin of the name, or by dialing code
                for (Country country : allCountries) {
                    // Name and pinyin checks ignore case, while the code check compares the digits
                    // as typed; the else-if chain adds each country at most once. An empty keyword
                    // is contained in every string, so it matches all countries and restores the
                    // full list; typing "44" keeps any country whose code contains 44, such as 44
                    // or 244.
                    if (country.name.toLowerCase().contains(s.toString().toLowerCase())) countries.add(country);
                    else if (PinyinUtils.toPinyin(country.name).toLowerCase().contains(s.toString().toLowerCase()))
                        countries.add(country);
                    else if (String.valueOf(country.code).contains(keyword)) countries.add(country);
                }

                // The second argument is true only when the keyword is empty.
                adapter.setSearching(countries, TextUtils.isEmpty(keyword));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("keyword", keyword);
                // The label is the Chinese for "no result" or "has result", chosen by whether
                // countries ended up empty.
                jsonObject.put("result", countries.size() == 0 ? "无结果" : "有结果");

                // Fires on every text change, including the programmatic clears from closeSearch
                // and the clear button.
                GrowthEventTracker.a().a("login", "search_click", jsonObject.toJSONString());
            }
        });


        // Finishes without setting a result, which reaches the caller as RESULT_CANCELED.
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GrowthEventTracker.a().a("login", "j86");
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onCreate", false);
    }

    /**
     * Forces the field to be focusable and focused, then asks the input method service to show the
     * soft keyboard for it with no flags.
     */
    public void showKeyboard(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit, 0);
    }

    /**
     * Hides the keyboard through the field's window token, so it does not depend on which view
     * holds focus.
     */
    public void hideKeyboard(EditText edit) {
        InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                edit.getWindowToken(), 0);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.chooser.country.PickActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Inner class, so it can reach the activity's inflater, searchInput, setResult and finish; it
     * supplies the holders and binding for header rows and country rows.
     */
    class PickAdapter extends SectionAdapter<RecyclerView.ViewHolder> {

        public PickAdapter(List<? extends CountryItem> countries) {
            super(countries);
        }

        @Override
        public RecyclerView.ViewHolder createLetterViewHolder(ViewGroup parent, int viewType) {
            return new LetterViewHolder(getLayoutInflater().inflate(R.layout.item_letter, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
            CountryViewHolder holder;
            holder = new CountryViewHolder(getLayoutInflater().inflate(R.layout.item_country_large_padding, parent, false));
            return holder;
        }

        @Override
        public void bindCountry(RecyclerView.ViewHolder holder, final CountryItem entity, int position) {
            CountryViewHolder h = (CountryViewHolder) holder;
            // The cast means the adapter must receive only Country items, which onCreate and the
            // search watcher ensure by filling countries from Country.load.
            final Country e = (Country) entity;
            h.flagView.setImageResource(e.flagResId);
            h.nameView.setText(e.name);
            // A code of 44 is shown as "+44".
            h.codeView.setText("+" + e.code);
            // The listener is set again on each bind so a recycled row captures the country it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("country_code", e.code);
                    data.putExtra("country", e.getIsoCode());
                    // The result is set before finish so the caller receives RESULT_OK with
                    // country_code and country; leaving any other way sets no result.
                    setResult(RESULT_OK, data);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("region", e.name);

                    // The event name depends on whether the pick came from an empty or a non-empty
                    // search box.
                    if (searchInput.getText().toString().length() == 0) {
                        GrowthEventTracker.a().a("login", "wz_click", jsonObject.toJSONString());
                    } else {
                        GrowthEventTracker.a().a("login", "search_wz_click", jsonObject.toJSONString());
                    }

                    finish();
                }
            });
        }

        @Override
        public void bindLetter(RecyclerView.ViewHolder holder, SectionHeader header, int position) {
            LetterViewHolder h = (LetterViewHolder) holder;
            // Header letters are shown upper-cased, so "a" displays as "A".
            h.letterView.setText(header.letter.toUpperCase());
        }

    }
}
