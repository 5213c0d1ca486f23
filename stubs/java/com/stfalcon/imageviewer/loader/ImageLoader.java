// Stand-in for StfalconImageViewer's com.stfalcon.imageviewer.loader.ImageLoader (the library is
// not served by any registry here): fills an ImageView with one of the viewer's images.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
