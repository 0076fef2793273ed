/*
 * Stand-in for the photo editor engine (no registry serves it): a time measure. The audio mix
 * player makes one and reads nothing from it, so it has no members.
 */
package com.renratro.android.obfuscated

class Stopwatch
