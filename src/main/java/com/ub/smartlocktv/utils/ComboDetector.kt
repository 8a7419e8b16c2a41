/*
 * Recognizes a D-pad combo by mapping each arrow press to a letter and matching it against
 * targetSequence in order, advancing currentIndex. After each partial match a coroutine on the
 * given scope resets the index unless another press arrives within timeout milliseconds. A
 * mismatch restarts matching, counting the press as step one if it equals the first letter.
 */
package com.ub.smartlocktv.utils

import android.view.KeyEvent
import com.ub.smartlocktv.di.services.LogTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class ComboDetector(
    private val scope: CoroutineScope,
    private val targetSequence: List<Char>,
    private val timeout: Long = 780L,
) {
    private var currentIndex: Int = 0
    private var resetJob: Job? = null

    /**
     * Processes D-pad key codes
     * Returns true when combo detected, otherwise false
     */
    fun onKeyEvent(keyCode: Int): Boolean {
        val mappedCode = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> 'U'
            KeyEvent.KEYCODE_DPAD_DOWN -> 'D'
            KeyEvent.KEYCODE_DPAD_LEFT -> 'L'
            KeyEvent.KEYCODE_DPAD_RIGHT -> 'R'
            else -> return false
        }

        // Cancelling first means only the latest press's timer can reset the index.
        resetJob?.cancel()

        // targetSequence must be non-empty, or indexing it here throws.
        if (mappedCode == targetSequence[currentIndex]) {
            currentIndex++
            Timber.tag(LogTag.COMBO)
                .d("Detector currentIndex incremented to $currentIndex with ${KeyEvent.keyCodeToString(keyCode)}")

            if (currentIndex == targetSequence.size) {
                currentIndex = 0
                Timber.tag(LogTag.COMBO).d("Detector match detected")
                return true
            }

            resetJob = scope.launch {
                delay(timeout)
                Timber.tag(LogTag.COMBO)
                    .d("Detector currentIndex was $currentIndex, but reset in target sequence")
                currentIndex = 0
            }
            return false
        } else {
            currentIndex = 0
            // Example: target U,U,D after U,U; another U resets to 0 and restarts at 1, then D
            // mismatches, so U,U,U,D is not detected.
            if (mappedCode == targetSequence.first()) {
                currentIndex = 1

                resetJob = scope.launch {
                    delay(timeout)
                    Timber.tag(LogTag.COMBO)
                        .d("Detector currentIndex was $currentIndex, but reset in missing sequence")
                    currentIndex = 0
                }
            }
            return false
        }
    }
}
