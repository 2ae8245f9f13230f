/* Stand-in for RongCloud IM (io.rong, no registry serves it): a tab of the emoticon board. */
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
