/*
 * Shows a full-width list of names at the bottom of the screen, with a cancel button. Tapping a
 * row passes its position to the listener first and then dismisses the dialog. Cancel only
 * dismisses. The list content is fixed at construction and bound in onCreate, so the names list
 * should be complete before the dialog is first shown.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltefen.yztz.tznjiaoshi.R;

import java.util.List;

/**
 * A sheet at the bottom of the screen listing names, with a cancel button. Tapping a name reports
 * its position to the listener and closes the sheet.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    private SelectDialogListener mListener;
    private List<String> mName;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * theme is a style resource for the dialog. The names list is used as it is given; it is not
     * copied.
     */
    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mName = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content has to be set before the window is sized, because the layout parameters
        // apply to the window that holds this content.
        setContentView(R.layout.view_dialog_select);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window takes the full screen width and only the height its rows need, and it is
        // anchored at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) findViewById(R.id.dialog_select_list);
        // Each name becomes one row, laid out from view_dialog_select_item. A row's position is
        // its index in the names list.
        listView.setAdapter(new ArrayAdapter<>(mActivity, R.layout.view_dialog_select_item, mName));
        listView.setOnItemClickListener(this);
        findViewById(R.id.dialog_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is called before the dialog closes. It must be non-null, or the tap throws.
        mListener.onItemClick(parent, view, position, id);
        dismiss();
    }
}
