// Stand-in for the host app's MVP base: a presenter bound to one view and that view's arguments.
package com.yy.mobile.mvp

import android.os.Bundle

open class MvpPresenter<V> {
    var view: V? = null
        private set
    var arguments: Bundle? = null
        private set

    fun attachView(view: V, arguments: Bundle?) {
        this.view = view
        this.arguments = arguments
    }

    open fun onCreate(savedInstanceState: Bundle?) {
    }
}
