/*
 * Empty class with no fields; only its type carries any meaning.
 */
package com.eltator.ivwen.mpcommon.bean.eventbus

class CloseLoginMessage;
