/*
 * Base fragment whose updateUI hook does nothing unless a subclass overrides it.
 */
package com.torleren.gomecard.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void updateUI() {
    }

}
