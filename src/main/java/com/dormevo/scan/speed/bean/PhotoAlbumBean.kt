/*
 * Holds an image path, empty by default, with a selection flag that starts false.
 */
package com.dormevo.scan.speed.bean

class PhotoAlbumBean(var path: String = "", var isChoose: Boolean = false)
