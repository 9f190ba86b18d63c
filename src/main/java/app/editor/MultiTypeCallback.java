/*
 * Single callback object that stands in for many interfaces: each instance carries three untyped
 * slots and an int type, and whichever interface method is invoked casts the slots to what it
 * needs. The event-store path works in pairs: storeEvent builds a type 3 instance and runs it in
 * the store's transaction, whose apply inserts the event; type 4 apply reads cursor rows back into
 * StoredEvents, and other types build ClientMetrics from drop counts. The then method chains Task
 * results for config fetching and the realtime HTTP connection, while the remaining methods
 * restore browser state, notify config subscribers, re-show a console layout, or forward to
 * library handlers. Because slots are untyped, each constructor call must place every object where
 * the matching method expects it.
 */
package app.editor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import actions.ShowcaseAction;
import builder.MetricsBuilder;
import com.applovin.exoplayer2.h.ad;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.R;
import config.ConfigContainer;
import config.RealtimeHttpClient;
import configstate.ConfigState;
import app.showcase.callback.ShowcaseEvents;
import encoding.Encoding;
import eventstore.DatabaseFunction;
import eventstore.EventStore;
import eventstore.EventStoreConfig;
import eventstore.StoredEvent;
import guard.GuardedAction;
import installations.InstallationToken;
import metrics.ClientMetrics;
import metrics.DropReason;
import metrics.DroppedEvent;
import metrics.GlobalMetrics;
import metrics.LogSourceMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;
import notification.NotifyRunnable;
import editor.console.ConsoleDialog;
import editor.console.ConsoleDialogRunnable;
import app.priority.PriorityMapping;
import remoteconfig.ConfigClientException;
import remoteconfig.ConfigException;
import remoteconfig.RemoteConfig;
import remoteconfig.UpdateContinuation;
import scheduling.EventUploader;
import statefactory.ConfigStateFactory;
import subscriber.StateSubscriber;
import subscription.SubscriptionHandler;
import transport.EncodedPayload;
import transport.Event;
import transport.EventBuilder;
import transport.TransportContext;

import j$.util.DesugarCollections;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MultiTypeCallback implements Continuation, GuardedAction, DatabaseFunction, com.applovin.exoplayer2.l.p_2.a_2, com.applovin.impl.mediation.debugger.ui.d.d_2.a_2, ShowcaseAction, OnSuccessListener, ShowcaseEvents {
    public final Object second;
    public final Object selector;
    /**
     * Only apply, onClick and then branch on this value; every other method ignores it.
     */
    public final int third;
    public final Object extra;

    /**
     * Arguments do not follow the fields' declaration order: the first goes to selector, the
     * second to second, the third to extra. Every cast below depends on this.
     */
    public MultiTypeCallback(Object selector, Object second, Object extra, int type) {
        this.third = type;
        this.selector = selector;
        this.second = second;
        this.extra = extra;
    }

    @Override
    public void execute() {
        BrowserActivity browserActivity = (BrowserActivity) this.selector;
        // A page is loaded only when restoreState returns null: the URL in extra, or a local
        // server address built from getLocalBaseUrl() when no URL was passed.
        if (browserActivity.webViewController.restoreState((Bundle) this.second) == null) {
            String url = (String) this.extra;
            if (url == null) {
                url = "http://localhost:8080/" + browserActivity.getLocalBaseUrl();
            }
            browserActivity.webView.loadUrl(url);
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.third) {
            // Inserts one event and returns its events row id as a Long; when the database is
            // already at or over maxStorageSize it writes nothing, records one CACHE_FULL drop for
            // the transport name and returns -1.
            case 3: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventStore eventStore = (EventStore) this.selector;
                long pageCount = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Size in bytes is page_size times page_count, e.g. 2,500 pages of 4,096 bytes
                // gives 10,240,000, which is then compared with the configured limit.
                long storageSize = eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                EventStoreConfig config = eventStore.config;
                long maxStorageSize = config.maxStorageSize;
                Event event = (Event) this.second;
                String transportName = event.transportName;
                Long result;
                if (storageSize >= maxStorageSize) {
                    eventStore.recordDroppedEvent(1L, DropReason.CACHE_FULL, transportName);
                    result = -1L;
                } else {
                    TransportContext transportContext = (TransportContext) this.extra;
                    // A matching transport_contexts row is reused; otherwise one is inserted with
                    // next_request_ms 0 and the extras Base64-encoded, the extras column being
                    // left unset when extras is null.
                    Long existingContextId = EventStore.findTransportContextId(database, transportContext);
                    long contextId;
                    if (existingContextId != null) {
                        contextId = existingContextId;
                    } else {
                        ContentValues contextValues = new ContentValues();
                        contextValues.put("backend_name", transportContext.backendName);
                        contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.priority)));
                        contextValues.put("next_request_ms", (Integer) 0);
                        byte[] extras = transportContext.extras;
                        if (extras != null) {
                            contextValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                        }
                        contextId = database.insert("transport_contexts", null, contextValues);
                    }
                    EncodedPayload payload = event.payload;
                    byte[] payloadBytes = payload.bytes;
                    int maxBlobSize = config.maxBlobSize;
                    // Payloads larger than one blob are stored in chunks in a separate table
                    boolean inline = payloadBytes.length <= maxBlobSize;
                    ContentValues eventValues = new ContentValues();
                    eventValues.put("context_id", Long.valueOf(contextId));
                    eventValues.put("transport_name", transportName);
                    eventValues.put("timestamp_ms", Long.valueOf(event.eventMillis));
                    eventValues.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                    eventValues.put("payload_encoding", payload.encoding.name);
                    eventValues.put("code", event.code);
                    eventValues.put("num_attempts", (Integer) 0);
                    eventValues.put("inline", Boolean.valueOf(inline));
                    // A non-inline row stores an empty array in payload; its bytes are written to
                    // event_payloads below.
                    eventValues.put("payload", inline ? payloadBytes : new byte[0]);
                    eventValues.put("product_id", event.productId);
                    eventValues.put("pseudonymous_id", event.pseudonymousId);
                    eventValues.put("experiment_ids_clear_blob", event.experimentIdsClearBlob);
                    eventValues.put("experiment_ids_encrypted_blob", event.experimentIdsEncryptedBlob);
                    long eventId = database.insert("events", null, eventValues);
                    if (!inline) {
                        // For example, maxBlobSize 80,000 and a 200,000-byte payload give
                        // ceil(2.5) = 3 chunks covering [0, 80,000), [80,000, 160,000) and
                        // [160,000, 200,000); Math.min cuts the last slice short, and sequence_num
                        // starts at 1 so readers can order by it.
                        int chunkCount = (int) Math.ceil((double) payloadBytes.length / maxBlobSize);
                        for (int sequence = 1; sequence <= chunkCount; sequence++) {
                            byte[] chunk = Arrays.copyOfRange(payloadBytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, payloadBytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(eventId));
                            chunkValues.put("sequence_num", Integer.valueOf(sequence));
                            chunkValues.put("bytes", chunk);
                            database.insert("event_payloads", null, chunkValues);
                        }
                    }
                    // Each metadata entry becomes one event_metadata row tied to the new event id;
                    // an empty map adds no rows.
                    for (Iterator metadataIterator = DesugarCollections.unmodifiableMap(event.metadata).entrySet().iterator(); metadataIterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) metadataIterator.next();
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(eventId));
                        metadataValues.put("name", (String) entry.getKey());
                        metadataValues.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metadataValues);
                    }
                    result = eventId;
                }
                return result;
            }
            // Turns each cursor row into a StoredEvent appended to the list in second, all sharing
            // the transport context in extra, and returns null. Column positions are fixed: 0 id,
            // 1 transport name, 2 event time, 3 uptime, 4 encoding, 5 inline payload, 6 code, 7
            // inline flag, 8 product id, 9 pseudonymous id, 10 and 11 experiment id blobs.
            case 4: {
                Cursor cursor = (Cursor) obj;
                EventStore eventStore = (EventStore) this.selector;
                eventStore.getClass();
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    EventBuilder builder = new EventBuilder(0);
                    builder.metadata = new HashMap();
                    String transportName = cursor.getString(1);
                    // A null transport name stops the loop with NullPointerException; events
                    // already appended stay in the list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A NULL encoding column falls back to EventStore.DEFAULT_ENCODING, here
                        // and in the chunked branch.
                        builder.payload = new EncodedPayload(encodingName == null ? EventStore.DEFAULT_ENCODING : new Encoding(encodingName), cursor.getBlob(5));
                    } else {
                        String encodingName = cursor.getString(4);
                        Encoding encoding = encodingName == null ? EventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        // Chunks come back ordered by sequence_num, so concatenating them in
                        // cursor order rebuilds the payload split by type 3; with no chunk rows
                        // the payload is an empty array.
                        Cursor query = eventStore.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] payloadBytes;
                        try {
                            ArrayList chunks = new ArrayList();
                            int totalLength = 0;
                            while (query.moveToNext()) {
                                byte[] blob = query.getBlob(0);
                                chunks.add(blob);
                                totalLength += blob.length;
                            }
                            payloadBytes = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, payloadBytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // Closing in finally releases the chunk cursor even when reading a
                            // blob throws.
                            query.close();
                        }
                        builder.payload = new EncodedPayload(encoding, payloadBytes);
                    }
                    // Optional columns are copied only when not NULL, so the builder keeps its
                    // defaults for missing values.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClearBlob = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncryptedBlob = cursor.getBlob(11);
                    }
                    ((ArrayList) this.second).add(new StoredEvent(eventId, (TransportContext) this.extra, builder.build()));
                }
                return null;
            }
            // Groups drop counts from the cursor (columns: log source, reason code, count) by log
            // source, then fills the MetricsBuilder in extra with one LogSourceMetrics per source,
            // a time window, storage size and the app namespace, and returns the resulting
            // ClientMetrics.
            default: {
                Cursor cursor = (Cursor) obj;
                EventStore eventStore = (EventStore) this.selector;
                HashMap droppedEvents = (HashMap) this.second;
                eventStore.getClass();
                while (cursor.moveToNext()) {
                    String logSource = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    // Codes 0 to 6 map to DropReason constants; any other code, e.g. 9, is logged
                    // and kept as REASON_UNKNOWN rather than skipped.
                    switch (reasonCode) {
                        case 0:
                            reason = DropReason.REASON_UNKNOWN;
                            break;
                        case 1:
                            reason = DropReason.MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            reason = DropReason.CACHE_FULL;
                            break;
                        case 3:
                            reason = DropReason.PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            reason = DropReason.MAX_RETRIES_REACHED;
                            break;
                        case 5:
                            reason = DropReason.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = DropReason.SERVER_ERROR;
                            break;
                        default:
                            android.support.v4.media.session.a_2.i(reasonCode, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                            break;
                    }
                    long count = cursor.getLong(2);
                    // Rows with the same source share one list, so two rows for a source give one
                    // LogSourceMetrics holding two DroppedEvents.
                    if (!droppedEvents.containsKey(logSource)) {
                        droppedEvents.put(logSource, new ArrayList());
                    }
                    ((List) droppedEvents.get(logSource)).add(new DroppedEvent(count, reason));
                }
                MetricsBuilder metricsBuilder = (MetricsBuilder) this.extra;
                Iterator it = droppedEvents.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ((ArrayList) metricsBuilder.logSourceMetrics).add(new LogSourceMetrics((String) entry.getKey(), DesugarCollections.unmodifiableList((List) entry.getValue())));
                }
                long now = eventStore.clock.getTime();
                SQLiteDatabase database = eventStore.getDatabase();
                // The window runs from the stored last_metrics_upload_ms to the clock's current
                // time; the single-row read sits in a transaction that endTransaction closes in
                // finally even if the query throws.
                database.beginTransaction();
                TimeWindow timeWindow;
                try {
                    Cursor rawQuery = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        timeWindow = new TimeWindow(rawQuery.getLong(0), now);
                    } finally {
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                metricsBuilder.timeWindow = timeWindow;
                long pageCount = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long storageSize = eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // Current storage size is reported against the maximum taken from
                // EventStoreConfig.DEFAULT.
                metricsBuilder.globalMetrics = new GlobalMetrics(new StorageMetrics(storageSize, EventStoreConfig.DEFAULT.maxStorageSize));
                metricsBuilder.appNamespace = (String) eventStore.namespaceProvider.get();
                // The metrics list is wrapped as unmodifiable before being handed to
                // ClientMetrics.
                return new ClientMetrics((TimeWindow) metricsBuilder.timeWindow, DesugarCollections.unmodifiableList((ArrayList) metricsBuilder.logSourceMetrics), (GlobalMetrics) metricsBuilder.globalMetrics, (String) metricsBuilder.appNamespace);
            }
        }
    }

    @Override
    public Object storeEvent() {
        // Creates a type 3 callback with the store, event and context in the slot order apply's
        // case 3 casts them, runs it inside the store's transaction, and only after that schedules
        // work for the transport context; it returns null.
        EventUploader uploader = (EventUploader) this.selector;
        EventStore eventStore = (EventStore) uploader.eventStore;
        eventStore.getClass();
        TransportContext transportContext = (TransportContext) this.second;
        Event event = (Event) this.extra;
        if (Log.isLoggable(android.support.v4.media.session.a_2.p("SQLiteEventStore"), Log.DEBUG)) {
            new StringBuilder("Storing event with priority=").append(transportContext.priority);
        }
        ((Long) eventStore.runInTransaction(new MultiTypeCallback(eventStore, event, transportContext, 3))).getClass();
        uploader.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public void invoke(Object obj) {
        // Forwards the three slots, in order selector, second, extra, together with the received
        // listener to a static helper.
        com.applovin.exoplayer2.a.b_2 listener = (com.applovin.exoplayer2.a.b_2) obj;
        com.applovin.exoplayer2.a.a_2.h0((com.applovin.exoplayer2.a.b_2.a_2) this.selector, (ad) this.second, (com.applovin.exoplayer2.j.h_2) this.extra, listener);
    }

    @Override
    public void onClick(com.applovin.impl.mediation.debugger.ui.d.a_2 adapterItem, com.applovin.impl.mediation.debugger.ui.d.c_2 cellItem) {
        // Both branches pass the slots plus the clicked adapter and cell items to a static
        // handler, but the slot layout differs: type 7 expects the o_2 object in second, while
        // other types expect a List there and the o_2 object in extra.
        switch (this.third) {
            case 7:
                com.applovin.impl.mediation.debugger.ui.a.c_2.a((com.applovin.impl.mediation.debugger.ui.a.c_2) this.selector, (com.applovin.impl.sdk.o_2) this.second, (com.applovin.impl.mediation.debugger.b.a.a_2) this.extra, adapterItem, cellItem);
                return;
            default:
                com.applovin.impl.mediation.debugger.ui.a.d_2.d((com.applovin.impl.mediation.debugger.ui.a.d_2) this.selector, (List) this.second, (com.applovin.impl.sdk.o_2) this.extra, adapterItem, cellItem);
                return;
        }
    }

    @Override
    public void onDismiss() {
        ConsoleDialog popupHost = (ConsoleDialog) this.selector;
        View view = (View) this.second;
        // The empty-state layout shows at once; a ConsoleDialogRunnable of type 1 is posted 700 ms
        // later on a Handler bound to the calling thread's Looper.
        view.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new ConsoleDialogRunnable(popupHost, view, (LinearLayout) this.extra, 1), 700L);
    }

    @Override
    public void onSuccess(Object obj) {
        // The container is read from the fetch task in second; when it is non-null it becomes a
        // ConfigState and the subscriber is notified through the handler's executor.
        Task fetchTask = (Task) this.second;
        StateSubscriber subscriber = (StateSubscriber) this.extra;
        ConfigContainer successResult = (ConfigContainer) obj;
        SubscriptionHandler handler = (SubscriptionHandler) this.selector;
        // A ConfigException raised in this block is swallowed, so the subscriber is simply not
        // notified.
        try {
            ConfigContainer container = (ConfigContainer) fetchTask.getResult();
            if (container != null) {
                ConfigState state = ((ConfigStateFactory) handler.stateFactory).create(container);
                ((Executor) handler.executor).execute(new NotifyRunnable(subscriber, state, 1));
            }
        } catch (ConfigException ignored) {
        }
    }

    @Override
    public Object then(Task task) {
        switch (this.third) {
            // Passes a task's outcome to the TaskCompletionSource; trySetResult and
            // trySetException do nothing once it is complete, so the first task to finish decides
            // it. This branch always returns a successful Task.
            case 1:
                if (task.isSuccessful()) {
                    ((TaskCompletionSource) this.selector).trySetResult(task.getResult());
                } else if (task.getException() == null) {
                    // A task that neither succeeded nor failed with an exception, meaning it was
                    // cancelled, flips the shared flag; getAndSet returns the old value, so the
                    // first such task only sets it and the second cancels the token source.
                    if (((AtomicBoolean) this.second).getAndSet(true)) {
                        ((CancellationTokenSource) this.extra).cancel();
                    }
                } else {
                    ((TaskCompletionSource) this.selector).trySetException(task.getException());
                }
                return Tasks.forResult(null);
            case 9:
                // Returns FALSE without touching the cache when the fetch failed, yielded null, or
                // has the same fetchTime as the activated config; otherwise it stores the fetched
                // container and continues with UpdateContinuation on the config's executor.
                RemoteConfig remoteConfig = (RemoteConfig) this.selector;
                Task fetchedTask = (Task) this.second;
                if (fetchedTask.isSuccessful() && fetchedTask.getResult() != null) {
                    ConfigContainer fetchedContainer = (ConfigContainer) fetchedTask.getResult();
                    Task<ConfigContainer> activatedTask = (Task) this.extra;
                    return activatedTask.isSuccessful() && activatedTask.getResult() != null && fetchedContainer.fetchTime.equals(activatedTask.getResult().fetchTime) ? Tasks.forResult(Boolean.FALSE) : remoteConfig.cacheClient.put(fetchedContainer).continueWith(remoteConfig.executor, new UpdateContinuation(remoteConfig));
                }
                return Tasks.forResult(Boolean.FALSE);
            default:
                RealtimeHttpClient httpClient = (RealtimeHttpClient) this.selector;
                Task tokenTask = (Task) this.second;
                // The token task is checked before the ID task, so when both failed the error
                // names the token.
                if (!tokenTask.isSuccessful()) {
                    return Tasks.forException(new ConfigClientException("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.getException()));
                }
                Task installationIdTask = (Task) this.extra;
                if (!installationIdTask.isSuccessful()) {
                    return Tasks.forException(new ConfigClientException("Firebase Installations failed to get installation ID for config update listener connection.", installationIdTask.getException()));
                }
                try {
                    URL url = null;
                    try {
                        url = new URL(httpClient.buildUrl(httpClient.namespace));
                    } catch (MalformedURLException unused) {
                    }
                    // openConnection only creates the connection object; it is returned with
                    // headers set from the installation ID and token, and any IOException is
                    // wrapped in a failed Task.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    String token = ((InstallationToken) tokenTask.getResult()).token;
                    httpClient.setRequestHeaders(connection, (String) installationIdTask.getResult(), token);
                    return Tasks.forResult(connection);
                } catch (IOException e) {
                    return Tasks.forException(new ConfigClientException("Failed to open HTTP stream connection", e));
                }
        }
    }
}
