package com.eltator.ivwen.home.logic

/** The row of the talk editor's list that has no data of its own (the place picker under the topics). */
class EmptyBean
