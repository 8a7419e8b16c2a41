package com.ub.smartlocktv

import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.di.component.LockComponent
import com.ub.smartlocktv.repository.SessionRepositoryImpl

/** The app's one repository as DI.appComponent builds it (its getter is protected). */
internal fun appRepository(): SessionRepositoryImpl =
    LockComponent::class.java.getDeclaredMethod("getSessionRepository").apply { isAccessible = true }
        .invoke(DI.appComponent) as SessionRepositoryImpl
