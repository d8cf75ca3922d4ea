/*
 * Single-method contract whose implementers react to onAppStart, with no result.
 */
package com.eltator.ivwen.service

interface IHomeService {
    fun onAppStart()
}
