package com.velnedex.macbookair.lecturecloud

/**
 * Top-level function with an empty body, so calling it has no effect.
 */
fun dirty(){
}
