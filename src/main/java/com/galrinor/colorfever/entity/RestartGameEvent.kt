/*
 * Carries the GameRecord of a game that should be restarted.
 */
package com.galrinor.colorfever.entity

class RestartGameEvent(var gameRecord: GameRecord)
