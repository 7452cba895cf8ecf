package com.minotec.kpstarbg.bitmap;

/**
 * Type of FavorGridGroupAdapter's image fetcher field, which is never set; Picasso loads the images.
 */
public class ImageFetcher {
}
