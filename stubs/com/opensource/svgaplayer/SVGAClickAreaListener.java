// Stands in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven Central): a tap on a click area named by SVGADynamicEntity.setClickArea.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {
    void onClick(String clickKey);
}
