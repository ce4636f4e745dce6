/*
 * Declares only a click callback that receives the clicked view.
 */
package com.zallalio.squatchallenge.view;

import android.view.View;

public class CustomButtonView {

    public interface OnClickListener {
        void onClick(View view);
    }
}
