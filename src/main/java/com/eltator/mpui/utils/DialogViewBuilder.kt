package com.eltator.mpui.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.eltator.mpui.R

/** Builds the content view of the app's plain dialogs: a title over a message. */
object DialogViewBuilder {

    @JvmStatic
    fun createView(title: String?, message: String?, context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mp_dialog_style1_1, null)
        view.findViewById<TextView>(R.id.v_title).text = title
        view.findViewById<TextView>(R.id.v_content).text = message
        return view
    }

    /** A message alone, without a title. */
    @JvmStatic
    fun createMessageView(message: String?, context: Context): View {
        val view = createView(null, message, context)
        view.findViewById<TextView>(R.id.v_title).visibility = View.GONE
        return view
    }

    /** A title over a list of [items] to choose from; a tapped item goes to [listener]. */
    @JvmStatic
    fun build(title: String?, items: Array<String>, listener: AdapterView.OnItemClickListener, context: Context): View {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.addView(TextView(context).apply { text = title })
        view.addView(ListView(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
            onItemClickListener = listener
        })
        return view
    }
}
