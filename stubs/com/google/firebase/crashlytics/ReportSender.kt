/*
 * Stand-in for the crash-report upload service, which can't be had here: each report sent is
 * copied into the outbox folder.
 */
package com.google.firebase.crashlytics

import java.io.File

class ReportSender(private val outbox: File) {
    fun send(report: File): Boolean = report.copyRecursively(File(outbox, report.name), true)
}
