/* Stand-in for chatkit (not served): messages with content besides text. */
package com.stfalcon.chatkit.commons.models;

import androidx.annotation.Nullable;

public interface MessageContentType extends IMessage {

    /** A message that shows an image, loaded through the adapter's ImageLoader, when its url is not null. */
    interface Image extends IMessage {
        @Nullable
        String getImageUrl();
    }
}
