/*
 * Holds the app component; reading it before LockApp assigns it throws.
 */
package com.ub.smartlocktv.di

import com.ub.smartlocktv.di.component.LockComponent

object DI {
    lateinit var appComponent: LockComponent
}
