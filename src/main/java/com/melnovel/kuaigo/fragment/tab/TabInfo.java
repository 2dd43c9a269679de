/*
 * Simple holder pairing a tab's numeric id with its display name.
 */
package com.melnovel.kuaigo.fragment.tab;

public class TabInfo {
    public int id;
    public String name;

    public TabInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
