/*
 * Holds device counts: a total plus separate ios and android figures.
 */
package com.alletia.airlaunch.datamanager

data class Devices(val total: Int, val ios: Int, val android: Int)
