/*
 * Opens MainActivity once the device finishes booting, after logging the boot action under the
 * boot tag; any other broadcast, or a null intent, is ignored.
 */
package com.ub.smartlocktv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ub.smartlocktv.di.services.LogTag
import com.ub.smartlocktv.ui.presentation.main.MainActivity

import timber.log.Timber

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context : Context, intent : Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            Timber.tag(tag = LogTag.BOOT).d(intent.action)
            Intent(context, MainActivity::class.java).also {
                // A receiver's context has no task of its own, so starting an activity from it
                // needs NEW_TASK.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }
        }
    }
}
