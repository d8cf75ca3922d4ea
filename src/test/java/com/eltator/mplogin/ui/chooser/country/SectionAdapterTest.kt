package com.eltator.mplogin.ui.chooser.country

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.widget.EditText
import com.eltator.mplogin.R
import com.eltator.mplogin.ui.PhoneLoginTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The calling-code list: countries sorted by pinyin under index letters, the letters left out while searching; the
 * picker screen hands back the code of the country found and tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SectionAdapterTest {

    private class Rows(items: List<CountryItem>) : SectionAdapter<RecyclerView.ViewHolder>(items) {
        override fun createLetterViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun createCountryViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun bindCountry(holder: RecyclerView.ViewHolder, entity: CountryItem, position: Int) {}
        override fun bindLetter(holder: RecyclerView.ViewHolder, header: SectionHeader, position: Int) {}
    }

    @Test
    fun countriesAreSortedUnderTheirIndexLetter() {
        val countries = Country.load(RuntimeEnvironment.getApplication(), null)
        assertTrue(countries.any { it.code == 86 })
        assertEquals(countries.map { it.pinyin.lowercase() }.sorted(), countries.map { it.pinyin.lowercase() })

        val rows = Rows(countries)
        val letters = countries.map { it.pinyin.substring(0, 1).uppercase() }.distinct()
        assertEquals(countries.size + letters.size, rows.itemCount)
        // the "Z" header sits right before the first country whose pinyin starts with z
        val z = rows.positionOf("Z")
        assertEquals(0, rows.getItemViewType(z))
        assertEquals(1, rows.getItemViewType(z + 1))
        assertEquals(-1, rows.positionOf("Q"))
    }

    @Test
    fun aSearchResultHasNoLetters() {
        val countries = Country.load(RuntimeEnvironment.getApplication(), null)
        val rows = Rows(countries)
        val found = countries.filter { it.name.contains("中国") }

        rows.setSearching(found, false)

        assertEquals(found.size, rows.itemCount)
        assertEquals(-1, rows.positionOf("Z"))
    }

    @Test
    @Config(application = PhoneLoginTest.App::class)
    fun thePickerHandsBackTheCodeOfTheCountryTapped() {
        val pick = Robolectric.buildActivity(PickActivity::class.java).setup().get()
        pick.findViewById<View>(R.id.activity_pick_search_btn).performClick()
        pick.findViewById<EditText>(R.id.activity_pick_search_txt).setText("日本")
        val list = pick.findViewById<RecyclerView>(R.id.rv_pick)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        assertEquals(81, shadowOf(pick).resultIntent.getIntExtra("country_code", 0))
    }
}
