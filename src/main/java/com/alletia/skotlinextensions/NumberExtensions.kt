/*
 * Checks whether a nullable Int lies within an inclusive range.
 */
package com.alletia.skotlinextensions

/**
 * Null gives false; for example, 5.between(1, 5) is true.
 */
fun Int?.between(min: Int, max:Int): Boolean = this != null && this >= min && this <= max
