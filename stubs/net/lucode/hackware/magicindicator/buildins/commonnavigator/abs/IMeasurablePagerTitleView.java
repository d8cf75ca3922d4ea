/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served on Maven Central): the calls the app makes, working. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells where its text is drawn (for indicators sized to the text). */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
