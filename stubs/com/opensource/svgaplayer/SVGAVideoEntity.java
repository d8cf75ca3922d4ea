// Stands in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven Central): a decoded animation. Nothing is decoded here, so none is ever made by the parser.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
