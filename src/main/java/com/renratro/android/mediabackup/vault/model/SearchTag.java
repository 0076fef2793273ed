package com.renratro.android.mediabackup.vault.model;

/**
 * An Explore item shown as a search suggestion or result; a tap on its view starts a search for
 * its display name.
 */
public class SearchTag extends ExploreItem {
}
