// Stand-in for the host app's popup base: a support DialogFragment that keeps its context.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.content.Context;
import android.support.v4.app.DialogFragment;

public class BasePopupComponent extends DialogFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
