package com.ub.smartlocktv.di.component

import me.tatarka.inject.annotations.Scope

/**
 * One instance for the lifetime of LockComponent.
 */
@Scope
annotation class Singleton
