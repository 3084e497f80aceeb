package org.xutils.guanghu.image;

/**
 * Display options of ImageManager.
 */
public class ImageOptions {
}
