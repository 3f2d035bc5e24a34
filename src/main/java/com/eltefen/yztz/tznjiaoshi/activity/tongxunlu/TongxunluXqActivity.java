/*
 * Opens a contact-department page for the department id passed in the intent, and keeps
 * ribaoBmxzFragments as a record of the pages shown. The first TongxunluBMXZFragment is added to
 * the R.id.fl slot with type "1". The back button pops one page when the record holds more than
 * one; otherwise it closes the screen.
 */
package com.eltefen.yztz.tznjiaoshi.activity.tongxunlu;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.fragment.TongxunluBMXZFragment;
import com.eltefen.yztz.tznjiaoshi.listner.OnButtonClick;

import java.util.ArrayList;

public class TongxunluXqActivity extends BaseActivity {
    public FragmentTransaction ft;
    /**
     * Page record: its size decides whether back pops a fragment or finishes, so it must stay in
     * step with the fragment back stack.
     */
    public ArrayList<TongxunluBMXZFragment> ribaoBmxzFragments;
    TongxunluBMXZFragment bmxzFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.INVISIBLE);
        title_text.setText(getResources().getString(R.string.tongxunlu));
        ribaoBmxzFragments = new ArrayList<TongxunluBMXZFragment>();
        //开启事务 fragment
        ft = getSupportFragmentManager().beginTransaction();
        TongxunluBMXZFragment fragment = new TongxunluBMXZFragment();
        Bundle arguments = new Bundle();
        // The "" + prefix turns a missing extra into the text "null" instead of a null argument.
        arguments.putString("bumenid", "" + getIntent().getStringExtra("bumenid"));
        arguments.putString("type", "1");
        fragment.setArguments(arguments);
        ribaoBmxzFragments.add(fragment);
        //部门页面的点击事件监听
        fragment.setOnButtonClick(new OnButtonClick() {
            @Override
            public void onClick() {

            }
        });
        //添加页面  R.id.fl fragment槽
        ft.add(R.id.fl, ribaoBmxzFragments.get(0));
        // The first page is added without addToBackStack, so it cannot be popped; with one entry
        // left, back finishes the activity instead.
        ft.commit();

        //返回按钮事件监听
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ribaoBmxzFragments.size() > 1) {
                    // Drops the last page record before popping so the size check stays matched to
                    // what is visible.
                    int indext = ribaoBmxzFragments.size() - 1;
                    ribaoBmxzFragments.remove(indext);
                    //退回堆栈显示前一页
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });


    }
}
