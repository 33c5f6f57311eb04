/*
 * The fans club popup records which overlay panels are open, so the back-key listener can close
 * them one press at a time. The manager button shows the medals manager in place of the fans
 * panel, and the airborne button shows the airborne container. Each button clears its panel's
 * close flag. doHideAirborneMembers hides the airborne view and sets its flag again.
 */
package com.teldafen.mobile.meipai.fansclub.audience

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.teldafen.mobile.meipai.R
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent

/**
 * The audience's fans club popup: the fans panel, the medals manager and the airborne members view over it.
 */
class AudienceFansClubDialog : BasePopupComponent() {
    var mLayoutFansOpen: View? = null
    var mLayoutFansManager: View? = null
    /**
     * Cleared by the manager button; the back listener sets it again only when the slide-out
     * animation ends.
     */
    var closeLayoutFansManager = true
    /**
     * Cleared by the airborne button and set again only by doHideAirborneMembers.
     */
    var closeAirborneMembersView = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setOnKeyListener(AudienceFansClubBackKeyListener(this@AudienceFansClubDialog)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.meipai_audience_fans_club_dialog, container, false)
        mLayoutFansOpen = view.findViewById(R.id.layout_fans_open)
        mLayoutFansManager = view.findViewById(R.id.layout_fans_manager)
        view.findViewById<View>(R.id.btn_fans_manager).setOnClickListener {
            mLayoutFansManager?.visibility = View.VISIBLE
            mLayoutFansOpen?.visibility = View.GONE
            closeLayoutFansManager = false
        }
        view.findViewById<View>(R.id.btn_airborne_members).setOnClickListener {
            view.findViewById<View>(R.id.airborne_container).visibility = View.VISIBLE
            closeAirborneMembersView = false
        }
        return view
    }

    fun doHideAirborneMembers() {
        view?.findViewById<View>(R.id.airborne_container)?.visibility = View.GONE
        closeAirborneMembersView = true
    }
}
