/* Stand-in for RongCloud IM (io.rong, no registry serves it): a portrait loaded from its address, or a default picture. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class AsyncImageView extends SimpleDraweeView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        getHierarchy().setPlaceholderImage(defaultResId);
        setImageURI(url);
    }
}
