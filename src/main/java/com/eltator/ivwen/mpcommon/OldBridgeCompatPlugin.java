package com.eltator.ivwen.mpcommon;

import com.eltator.ivwen.explorer.JsBridgePlugin;

/**
 * The bridge plugin of the older H5 pages (member centre, gift billboard): the JsBridgePlugin
 * protocol with its "android" interface, for screens that subclass it and add their own actions.
 */
public class OldBridgeCompatPlugin extends JsBridgePlugin {
}
