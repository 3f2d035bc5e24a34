package com.eltefen.yztz.tznjiaoshi.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.eltefen.yztz.tznjiaoshi.R;

/**
 * 自定义数字键盘：the keypad (layout jianpan, included in the screen's layout) types into the
 * attached EditText in place of the system keyboard. "." and "-" show only where the item allows
 * them; OK hands over to the screen (OnOkClick).
 */
public class KeyboardUtil {
    private Activity activity;
    private View jianpan;
    private EditText editText;
    private OnOkClick onOkClick;

    public interface OnOkClick {
        void onOkClick();
    }

    /** The first flag is false at every caller and changes nothing here. */
    public KeyboardUtil(Activity activity, boolean isRandom, boolean dian, boolean fuhao) {
        this.activity = activity;
        jianpan = activity.findViewById(R.id.jianpan_ll);
        jianpan.findViewById(R.id.jianpan_dian).setVisibility(dian ? View.VISIBLE : View.INVISIBLE);
        jianpan.findViewById(R.id.jianpan_fuhao).setVisibility(fuhao ? View.VISIBLE : View.INVISIBLE);
        View.OnClickListener key = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.jianpan_queding) {
                    if (onOkClick != null) {
                        onOkClick.onOkClick();
                    } else {
                        hideKeyboard();
                    }
                    return;
                }
                Editable text = editText.getText();
                int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
                if (v.getId() == R.id.jianpan_shanchu) {
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else {
                    text.insert(start, ((Button) v).getText());
                }
            }
        };
        ViewGroup rows = (ViewGroup) jianpan;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(key);
            }
        }
    }

    /** Types into et from now on, and shows the keypad instead of the system keyboard. */
    public void attachTo(EditText et) {
        editText = et;
        et.setShowSoftInputOnFocus(false);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
        jianpan.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        jianpan.setVisibility(View.GONE);
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        this.onOkClick = onOkClick;
    }
}
