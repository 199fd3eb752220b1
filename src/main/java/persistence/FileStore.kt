package persistence

import java.io.File

/** The crash files under rootDir, with the report folders beneath it. */
class FileStore(@JvmField val rootDir: File) {
    @JvmField val reportsDir = File(rootDir, "reports").apply { mkdirs() }
    @JvmField val priorityReportsDir = File(rootDir, "priority-reports").apply { mkdirs() }
    @JvmField val nativeReportsDir = File(rootDir, "native-reports").apply { mkdirs() }

    companion object {
        @JvmStatic
        fun <T> safeList(array: Array<T>?): List<T> = array?.asList() ?: emptyList()
    }
}

class ReportPersistence(@JvmField val fileStore: FileStore) {
    companion object {
        /** Deletes the files, folders with their contents. */
        @JvmStatic
        fun deleteAll(files: List<File>) {
            files.forEach { it.deleteRecursively() }
        }
    }
}
