package com.galrinor.colorfever.widget

import android.annotation.SuppressLint

/**
 * This turns off lint's CheckResult warning for this declaration.
 */
@SuppressLint("CheckResult")
private val TAG = "ColorFeverCardView"
