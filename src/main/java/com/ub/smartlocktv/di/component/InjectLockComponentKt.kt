/*
 * Lets callers write LockComponent::class.create(app) to build an InjectLockComponent.
 */
package com.ub.smartlocktv.di.component

import android.app.Application

import kotlin.reflect.KClass

fun KClass<LockComponent>.create(application: Application): LockComponent {
    return InjectLockComponent(application)
}
