/* Stand-in for chatkit (com.github.stfalcon:chatkit, not served): the caller's way of loading an image into a view. */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ImageLoader {
    void loadImage(ImageView imageView, @Nullable String url, @Nullable Object payload);
}
