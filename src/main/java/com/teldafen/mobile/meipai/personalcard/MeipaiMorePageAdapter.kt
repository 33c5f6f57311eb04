/*
 * List adapter for the more page: each item's text appears in a centered TextView, and a tap runs
 * the item's action.
 */
package com.teldafen.mobile.meipai.personalcard

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class MeipaiMorePageAdapter : BaseAdapter() {

    class MoreItemClick(val text: String, val action: () -> Unit)

    var items: List<MoreItemClick> = emptyList()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        // Reuses any TextView row it is handed. The click listener is reset on every bind, so a
        // recycled row runs its current item's action.
        return ((convertView as? TextView) ?: TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            minHeight = (resources.displayMetrics.density * 48).toInt()
        }).apply {
            text = item.text
            setOnClickListener { item.action() }
        }
    }
}
