/* Stand-in for RongCloud IM (io.rong, no registry serves it): an image message (the picture stays a local uri). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri localUri;

    private ImageMessage(Uri localUri) {
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    @Override
    public String toString() {
        return "[图片]";
    }
}
