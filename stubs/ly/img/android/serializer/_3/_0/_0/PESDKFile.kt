/*
 * Stand-in for the photo editor engine (no registry serves it): the root of a saved editor
 * configuration, read and written by FileMapper through its properties.
 */
package ly.img.android.serializer._3._0._0

/** A saved editor configuration. No section of it is read by this project yet. */
class PESDKFile
