package logging

// The logging names used by the network code are the app's one logger in util.
typealias Logger = util.Logger
typealias AppLogger = util.AppLogger
