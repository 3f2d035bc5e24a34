/*
 * Shows a single RibaoBmxzFragment inside the shared R.id.fl container and hands a "mingdan" list
 * back to the activity that started it. onCreate reads that list from the "jieguo" bundle extra
 * and adds the first fragment to ribaoBmxzFragments. The done button sends mingdanXZList back with
 * result code 22, in the same bundle shape it arrived in. The back button pops the newest tracked
 * fragment, or closes the screen when only the first one is left.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.fragment.home.RibaoBmxzFragment;
import com.eltefen.yztz.tznjiaoshi.listner.OnButtonClick;

import java.util.ArrayList;

public class HomeRbBmxzActivity extends BaseActivity {
    /**
     * Assigned nowhere in the code shown; the fragment actually displayed is the local created in
     * onCreate.
     */
    RibaoBmxzFragment bmxzFragment;
    /**
     * Stack of fragments that mirrors the fragment back stack; the back handler depends on its
     * size, so it must be changed together with any push or pop.
     */
    public ArrayList<RibaoBmxzFragment> ribaoBmxzFragments;
    public FragmentTransaction ft;
    public ArrayList<RibaoFSRBean> mingdanXZList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setVisibility(View.INVISIBLE);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.wancheng));
        ribaoBmxzFragments = new ArrayList<>();
        mingdanXZList = new ArrayList<>();
        Bundle extras = this.getIntent().getBundleExtra("jieguo");
        // Replaces the empty list made just above. The launching intent must carry a "jieguo"
        // bundle, or getBundleExtra returns null and this line throws.
        mingdanXZList = extras.getParcelableArrayList("mingdan");
        ft = getSupportFragmentManager().beginTransaction();
        RibaoBmxzFragment fragment = new RibaoBmxzFragment();
        ribaoBmxzFragments.add(fragment);
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("mingdan", mingdanXZList);
                resultIntent.putExtra("jieguo", bundle);
                // Result code 22 is the value HomeRibaoActivity.onActivityResult switches on to
                // take up the returned list.
                setResult(22, resultIntent);
                finish();
            }
        });
        fragment.setOnButtonClick(new OnButtonClick() {
            @Override
            public void onClick() {
            }
        });
        // The first fragment is not added to the back stack, so popping can never remove it; that
        // is why the back handler keeps at least one entry.
        ft.add(R.id.fl, ribaoBmxzFragments.get(0));
        ft.commit();
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three tracked fragments, index 2 is dropped and one back-stack entry is
                // popped, leaving two. With only the initial fragment, the activity finishes
                // instead.
                if (ribaoBmxzFragments.size() > 1) {
                    int indext = ribaoBmxzFragments.size() - 1;
                    ribaoBmxzFragments.remove(indext);
                    getSupportFragmentManager().popBackStack();

                } else {
                    finish();
                }
            }
        });

    }


}
