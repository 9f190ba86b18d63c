/*
 * Packs a handler and a payload into a Runnable so the handler call can be queued and made later
 * by whatever executes run. All three fields, kind included, are final, so the call is fixed when
 * the object is built.
 */
package tasks;

import app.process.ActionHandler;

import payload.ActionPayload;

public final class DeferredCall implements Runnable
{
    public final int kind;
    public final ActionHandler handler;

    public final ActionPayload payload;

    public DeferredCall(final ActionHandler handler, final ActionPayload payload, final int kind)
    {
        this.kind = kind;
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        // Every kind hands the payload to the handler.
        switch (this.kind)
        {
            case 0:
                this.handler.handle(this.payload);
                return;
            default:
                this.handler.handle(this.payload);
                return;
        }
    }
}
