/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served on Maven Central): the calls the app makes, working. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** One title of a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
