/*
 * Popup that shows the more page as a list. The presenter is attached with the fragment's
 * arguments and created, and then its data set is copied into the adapter.
 */
package com.teldafen.mobile.meipai.personalcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.teldafen.mobile.meipai.R
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent

/**
 * The personal card's "more" page: the items that its presenter builds from the arguments.
 */
class MeipaiMorePageComponent : BasePopupComponent() {
    private val presenter = MeipaiMorePagePresenter()
    private val adapter = MeipaiMorePageAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.meipai_more_page_layout, container, false) as ListView
        list.adapter = adapter
        presenter.attachView(this, arguments)
        presenter.onCreate(savedInstanceState)
        // Runs after onCreate, so the items the presenter built there appear at once.
        notifyItemsChange()
        return list
    }

    fun notifyItemsChange() {
        // The adapter holds this list; later changes show only after another notifyItemsChange
        // call.
        adapter.items = presenter.dataSet
        adapter.notifyDataSetChanged()
    }
}
