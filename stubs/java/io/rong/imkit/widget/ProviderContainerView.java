/* Stand-in for RongCloud IM (io.rong, no registry serves it): holds the view an item provider made. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private IContainerItemProvider<?> provider;

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View inflate(IContainerItemProvider<?> provider) {
        if (provider != this.provider || getChildCount() == 0) {
            removeAllViews();
            addView(provider.newView(getContext(), this));
            this.provider = provider;
        }
        return getChildAt(0);
    }
}
