package com.minotec.kpstarbg.adapter;

/**
 * Entry type of MainActivity's wallpaper list, which is never filled.
 */
public class WallpaperListInfo {
}
