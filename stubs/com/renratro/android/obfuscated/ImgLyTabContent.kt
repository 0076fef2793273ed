/*
 * Stand-in for the photo editor engine (no registry serves it): a page of a tab bar and its title.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.ui.viewholder.TabTitleViewHolder

/** A page view that names its tab. */
interface ImgLyTabContent {
    val titleData: TitleDataSource

    /** The tab of a page: its [title], shown in the tab bar's list. */
    class TitleDataSource(title: String) : BaseItem(title) {
        override fun getLayoutId(): Int = R.layout.imgly_widget_actionbar_tab

        override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = TabTitleViewHolder::class.java

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(name)
        }
    }
}
