/*
 * Clears the form through initialize once the success dialog is dismissed.
 */
package com.alletia.airlaunch.fragments

class InitializeAfterSuccess(private val callback: CreateResultCallback):() -> Unit {
    override fun invoke() {
        callback.uploadCallback.listener.fragment.initialize()
    }
}
