/* Stand-in for RongCloud IM (io.rong, no registry serves it): told the unread message count when it changes. */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
