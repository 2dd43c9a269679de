/*
 * Holds a page index, a page count and a list of tab descriptions.
 */
package com.melnovel.kuaigo.fragment.tab;

import java.util.ArrayList;
import java.util.List;

public class PageInfo {

    public int pageIndex = 0;
    public int page_count;

    public List<TabInfo> tabs = new ArrayList<TabInfo>(0);
}
