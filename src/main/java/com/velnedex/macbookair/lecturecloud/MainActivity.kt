package com.velnedex.macbookair.lecturecloud

import BaseClasses.User

/**
 * Filled by LogInActivity from the users record that matches the signed-in uid.
 */
var currentUser: User? = null
var adminId: String = ""
var adminIdToAsignForAudition: String = ""
