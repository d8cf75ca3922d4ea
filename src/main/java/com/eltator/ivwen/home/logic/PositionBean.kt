/*
 * Declares PositionBean as an empty class with no fields or methods.
 */
package com.eltator.ivwen.home.logic

class PositionBean
