package sync

/** The object that a registry's readers and writers synchronize on. */
class SyncLock
