/*
 * Support-library fragment base whose onCreate only forwards to the superclass and adds no
 * behaviour of its own.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
