/* Stand-in for RongCloud IM (io.rong, no registry serves it): shows an image message as its picture. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new ImageView(context);
    }

    @Override
    public void bindView(View view, int position, ImageMessage data) {
        ((ImageView) view).setImageURI(data.getLocalUri());
    }
}
