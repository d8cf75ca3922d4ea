/*
 * Maps integer vote codes to states: from() returns Coming, Voting or Finish for 1, 2 and 3, and
 * None for anything else.
 */
package com.eltator.ivwen.home.logic

enum class CollectionVoteState(val value: Int){
    None(0),
    Coming(1),
    Voting(2),
    Finish(3);

    companion object{
        fun from(value: Int): CollectionVoteState{
            return when(value){
                1 -> Coming
                2 -> Voting
                3 -> Finish
                else -> None
            }
        }
    }
}
