/*
 * ButterKnife view binder for HomeRichengActivity. bind finds the fl_view view in source and
 * stores it in mFrameLayout, and unbind clears the field.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.eltefen.yztz.tznjiaoshi.R;

public class HomeRichengActivity$$ViewBinder<T extends HomeRichengActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with an error naming the field when fl_view is absent, instead of
        // leaving the field null.
        view = finder.findRequiredView(source, R.id.fl_view, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.fl_view, "field 'mFrameLayout'");
    }

    @Override
    public void unbind(T target) {

        target.mFrameLayout = null;
    }
}
