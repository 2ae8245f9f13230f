/* Stand-in for RongCloud IM (io.rong, no registry serves it): a message's content. */
package io.rong.imlib.model;

public abstract class MessageContent {
    private boolean destruct;
    private long destructTime;

    /** Burn after reading; this stand-in's messages never are. */
    public boolean isDestruct() {
        return destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }
}
