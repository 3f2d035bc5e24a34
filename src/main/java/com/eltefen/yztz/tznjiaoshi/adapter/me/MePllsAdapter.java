package com.eltefen.yztz.tznjiaoshi.adapter.me;

import com.eltefen.yztz.tznjiaoshi.adapter.FragmentDanganAdapter;

/**
 * 评量历史中某一天评量过的园所列表：与档案的园所列表同样的行
 */
public class MePllsAdapter extends FragmentDanganAdapter {
}
