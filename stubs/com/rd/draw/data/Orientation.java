/*
 * Stand-in for com.romandanylyk:pageindicatorview (not served by any reachable registry): a small
 * working replacement with only the members this project calls.
 */
package com.rd.draw.data;

/**
 * The direction page indicator dots are laid out in.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
