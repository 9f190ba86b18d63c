package app.storage

/** What TrebEditApp.clockSource holds (ConfigSupplier kind 4). */
class StorageHolder
