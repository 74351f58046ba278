/*
 * Returning true consumes a missing rewarded video error.
 */
package com.galrinor.adlibrary

interface IErrorIntercept {
    fun onNoRewardVideoError(): Boolean
}
