/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served on Maven Central): the calls the app makes, working. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** What a badge is placed against: the title's edges, its text's edges, or its centre. */
public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM, CENTER_X, CENTER_Y
}
