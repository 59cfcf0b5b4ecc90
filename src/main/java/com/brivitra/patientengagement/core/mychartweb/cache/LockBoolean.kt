package com.brivitra.patientengagement.core.mychartweb.cache

/**
 * A boolean held in an object, so that it can serve as its own lock.
 */
class LockBoolean(var value: Boolean)
