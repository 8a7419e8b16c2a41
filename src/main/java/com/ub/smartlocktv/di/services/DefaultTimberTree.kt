/*
 * Logs through Timber's debug tree, with no behavior of its own.
 */
package com.ub.smartlocktv.di.services

import me.tatarka.inject.annotations.Inject
import timber.log.Timber

@Inject
class DefaultTimberTree : Timber.DebugTree()
