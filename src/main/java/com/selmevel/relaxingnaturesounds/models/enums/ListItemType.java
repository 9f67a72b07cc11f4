/*
 * Two kinds of list entries: a wallpaper or an ad.
 */
package com.selmevel.relaxingnaturesounds.models.enums;

public enum ListItemType {
    WALLPAPER,
    AD
}
