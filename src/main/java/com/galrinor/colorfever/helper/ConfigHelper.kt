/*
 * Holds the current GeneralConfig, first parsed from the bundled CONFIG_JSON when the object
 * loads. updateConfig later replaces it from a fetched config on an io thread. The field is
 * @Volatile so other threads see the swapped object.
 */
package com.galrinor.colorfever.helper

import com.galrinor.colorfever.entity.GeneralConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.schedulers.Schedulers

import com.renvovia.log.XLog

import org.json.JSONObject

object ConfigHelper {
  @Volatile
  var generalConfig: GeneralConfig = toConfig(CONFIG_JSON)

  // Parses the "ad/generalConfig" section of the full config JSON.
  private fun toConfig(json: String): GeneralConfig {
    val data = JSONObject(json).getString("ad/generalConfig")
    val type = object : TypeToken<GeneralConfig>() {}.type
    return Gson().fromJson<GeneralConfig>(data, type)
  }

  fun updateConfig() {
    RequestHelper.CGetConfig()
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .subscribe({
        XLog.i(this, it.config.json)
        // If parsing throws here, RxJava routes the error to the handler below, and the previous
        // config stays.
        generalConfig = toConfig(it.config.json)

      }, { it ->
        XLog.e(this, it.message)
      })
  }
}
