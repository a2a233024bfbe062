package com.alletia.airlaunch.fragments

/**
 * The body handlers use the literal 240 as well, so change them together.
 */
private const val MAX_CHARS_BODY = 240
