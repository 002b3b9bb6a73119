/*
 * Popups call this on dismiss, with a first argument of 1 when an item was picked and 0 when none
 * was.
 */
package com.renranor.houserropertyshop.listener;

import com.renranor.houserropertyshop.bean.AreaChildBean;
import com.renranor.houserropertyshop.bean.AreaParentBean;

public interface AreaSelectListener {
    void onAreaSelected(int type, int selectedType, AreaParentBean parent, AreaChildBean child);
}
