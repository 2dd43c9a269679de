/*
 * Holds the permission name string that the app declares for its push service, as a constant.
 */
package com.melnovel.kuaigo;

public final class Manifest { 
  public static final class permission { 
    public static final String kuaigo="getui.permission.GetuiService.com.melnovel.kuaigo";
  }
}
