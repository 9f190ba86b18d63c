package app.config

/** The option set a store is built with (ServiceFactory gives the app's file store option 0). */
class ConfigOption(val kind: Int)
