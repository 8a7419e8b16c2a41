/*
 * Hands out a file that log lines can be appended to.
 */
package com.ub.smartlocktv.di.services

import java.io.File

interface LogProvider {

    fun prepareFile(): File?

}
