/*
 * Feeds key codes to a ComboDetector set for the sequence U, D, L, running on a TestScope whose
 * virtual clock the test moves. press returns onKeyEvent's result for each key, and only the key
 * that completes the combo gives true. pause advances virtual time and runs whatever is due. The
 * tests fix these rules: a wrong direction resets, a repeated first key starts a new attempt, a
 * gap of 780 ms or more between keys loses progress, and keys such as OK are ignored.
 */
package com.ub.smartlocktv.utils

import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ComboDetectorTest {
    private val scope = TestScope()
    private val combo = ComboDetector(scope, listOf('U', 'D', 'L'))

    private fun press(vararg keys: Int) = keys.map { combo.onKeyEvent(it) }
    private fun pause(millis: Long) { scope.advanceTimeBy(millis); scope.runCurrent() }

    @After fun tearDown() = Timber.uprootAll()

    @Test fun firesOnceAtTheEndThenStartsOver() {
        assertEquals(listOf(false, false, true, false, false, true), press(UP, DOWN, LEFT, UP, DOWN, LEFT))
    }

    @Test fun wrongKeyResetsButTheFirstKeyBeginsANewAttempt() {
        // RIGHT breaks off U, D, so the LEFT that follows completes nothing.
        assertEquals(listOf(false, false, false, false), press(UP, DOWN, RIGHT, LEFT))
        // The second UP starts a new attempt at step one instead of just failing, so UP, DOWN,
        // LEFT after it completes the combo.
        assertEquals(listOf(false, false, false, true), press(UP, UP, DOWN, LEFT))
    }

    @Test fun progressLastsLessThan780msBetweenKeys() {
        // Gaps of 779 ms keep progress, so LEFT below completes the combo.
        press(UP); pause(779); press(DOWN); pause(779)
        assertEquals(listOf(true), press(LEFT))
        // Waiting 780 ms after DOWN clears progress, so LEFT alone gives false.
        press(UP, DOWN); pause(780)
        assertEquals(listOf(false), press(LEFT))
    }

    @Test fun otherKeysAreIgnoredAndDoNotStopTheTimeout() {
        assertEquals(listOf(false, false, false, true), press(UP, DOWN, OK, LEFT))
        // Pressing OK does not save progress: 780 ms later, LEFT still fails.
        press(UP, DOWN, OK); pause(780)
        assertEquals(listOf(false), press(LEFT))
    }
}
