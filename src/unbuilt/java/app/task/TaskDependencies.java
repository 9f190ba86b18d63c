/*
 * Bundles the collaborators a task needs: an executor, a scheduler, a data store, a config store
 * and an event sink. All of them are set once through the constructor and exposed as public final
 * fields. The shared static logger is named after the LogTags class rather than after this one.
 */
package app.task;

import logging.LogTags;

import scheduling.TaskScheduler;

import storage.DataStore;

import config.ConfigStore;

import events.EventSink;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskDependencies implements TaskLifecycle {

    public static final Logger logger = Logger.getLogger(LogTags.class.getName());

    public final DataStore dataStore;
    public final TaskScheduler scheduler;
    public final ConfigStore configStore;
    public final EventSink eventSink;
    public final Executor executor;

    public TaskDependencies(
            final Executor executor,
            final TaskScheduler scheduler,
            final DataStore dataStore,
            final ConfigStore configStore,
            final EventSink eventSink
    ) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.dataStore = dataStore;
        this.configStore = configStore;
        this.eventSink = eventSink;
    }

}
