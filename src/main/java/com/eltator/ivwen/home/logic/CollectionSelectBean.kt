/*
 * Empty class with no members or behaviour of its own.
 */
package com.eltator.ivwen.home.logic

class CollectionSelectBean
