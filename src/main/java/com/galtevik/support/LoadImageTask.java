/*
 * Only nests the Listener callback type; the outer class holds nothing itself.
 */
package com.galtevik.support;

import android.graphics.Bitmap;

public class LoadImageTask {
    /**
     * Told when an image has been loaded, or when loading it failed.
     */
    public interface Listener {
        void onImageLoaded(Bitmap bitmap);

        void onError();
    }
}
