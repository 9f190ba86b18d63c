/*
 * Eight untyped fields are filled by three constructors with unrelated kinds of objects: an
 * ad-overlay setup, an editor with four empty lists, or a profile setup keyed by platform version.
 * Method a reads the fields back as the first constructor's types, builds an AdOverlayInfoParcel
 * and hands it to zzn.zza. postTask casts versionInfo to an Executor, so it fits the third
 * constructor. openAssetStream uses no fields. Each method assumes the constructor whose types it
 * casts to.
 */
package app.editor3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import base.Unit;
import profile.ProfileCallback;
import profile.ProfileVersions;

import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzn;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.ads.zzbja;
import com.google.android.gms.internal.ads.zzbzt;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzcov;
import com.google.android.gms.internal.ads.zzcxd;
import com.google.android.gms.internal.ads.zzdgm;
import com.google.android.gms.internal.ads.zzdgx;
import com.google.android.gms.internal.ads.zzeds;
import com.google.android.gms.internal.ads.zzfel;
import com.google.android.gms.internal.ads.zzfeq;
import com.google.android.gms.internal.ads.zzffg;
import com.google.android.gms.internal.ads.zzgcj;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class AppOpenAdHandler implements zzdgx {
    public final Object adConfig;
    public final Object context;
    /**
     * When true, method a takes the overlay's allowed flag, lock state and ratio from modalDialog.
     * When false it uses true, false and 0 instead and never touches modalDialog.
     */
    public boolean controller2;
    public final Object executor;
    public Object modalDialog;
    public Object onWebViewRendered;
    public final Object overlayHost;
    /**
     * Holds a VersionInfoParcel, the CodeEditor or an Executor, depending on which constructor
     * ran.
     */
    public final Object versionInfo;

    /**
     * Stores every argument unchanged. Method a later reads executor back as zzffg, context as
     * zzbzt and versionInfo as VersionInfoParcel.
     */
    public AppOpenAdHandler(VersionInfoParcel versionInfoParcel, zzbzt context, zzfel adConfig, zzcfb overlayHost, zzffg executor, boolean controller2, zzbja modalDialog, zzeds onWebViewRendered) {
        this.versionInfo = versionInfoParcel;
        this.context = context;
        this.adConfig = adConfig;
        this.overlayHost = overlayHost;
        this.executor = executor;
        this.controller2 = controller2;
        this.modalDialog = modalDialog;
        this.onWebViewRendered = onWebViewRendered;
    }

    @Override
    public void a(boolean enabled, Context context, zzcxd listener) {
        boolean allowed;
        boolean locked;
        float ratio;
        zzcov component = (zzcov) zzgcj.j((zzbzt) this.context);
        zzcfb overlay = (zzcfb) this.overlayHost;
        overlay.a0(true);
        zzbja dialog = (zzbja) this.modalDialog;
        boolean useDialog = this.controller2;
        // dialog is dereferenced only inside the controller2 branches, so modalDialog may be null
        // when controller2 is false.
        if (useDialog) {
            allowed = dialog.c(true);
        } else {
            allowed = true;
        }
        if (useDialog) {
            // Reads b while holding the dialog's monitor, which matches any writer that locks the
            // same object.
            synchronized (dialog) {
                locked = dialog.b;
            }
        } else {
            locked = false;
        }
        if (useDialog) {
            ratio = dialog.a();
        } else {
            ratio = 0.0f;
        }
        zzfel config = (zzfel) this.adConfig;
        zzk options = new zzk(allowed, true, locked, ratio, -1, enabled, config.O, false);
        // A null listener is allowed. When present it gets zzf before the overlay is built, and it
        // is also placed in the parcel.
        if (listener != null) {
            listener.zzf();
        }
        zzu.zzi();
        zzdgm eventListener = component.e();
        int orientation = config.Q;
        zzffg targeting = (zzffg) this.executor;
        // A config value of -1 falls back to the targeting info: 1 gives 7 and 2 gives 6. Any
        // other value, or missing targeting, logs an error and keeps config.Q, so -1 passes
        // through. Example: Q = -1 and zza = 2 yield 6.
        if (orientation == -1) {
            zzw targetingInfo = targeting.j;
            if (targetingInfo != null) {
                int requested = targetingInfo.zza;
                if (requested == 1) {
                    orientation = 7;
                } else if (requested == 2) {
                    orientation = 6;
                } else {
                    zzm.zze("Error setting app open orientation; no targeting orientation available.");
                    orientation = config.Q;
                }
            } else {
                zzm.zze("Error setting app open orientation; no targeting orientation available.");
                orientation = config.Q;
            }
        }
        int finalOrientation = orientation;
        String configString = config.B;
        zzfeq params = config.s;
        String paramString = params.b;
        zzeds renderListener = null;
        // The render listener reaches the parcel only when config.i0 is set; otherwise null is
        // passed.
        if (config.i0) {
            renderListener = (zzeds) this.onWebViewRendered;
        }
        String targetingString = targeting.f;
        VersionInfoParcel versionInfoParcel = (VersionInfoParcel) this.versionInfo;
        zzn.zza(context, new AdOverlayInfoParcel(null, eventListener, null, overlay, finalOrientation, versionInfoParcel, configString, options, paramString, params.a, targetingString, listener, renderListener), true);
    }

    /**
     * versionInfo holds the editor and four fields get fresh empty lists. modalDialog and
     * onWebViewRendered hold Unit.a, and controller2 keeps its default of false.
     */
    public AppOpenAdHandler(CodeEditor codeEditor) {
        Unit unit = Unit.a;
        this.versionInfo = codeEditor;
        this.context = new ArrayList();
        this.adConfig = new ArrayList();
        this.overlayHost = new ArrayList();
        this.executor = new ArrayList();
        this.onWebViewRendered = unit;
        this.modalDialog = unit;
    }

    /**
     * Maps the arguments onto fields: versionInfo is the executor, context is the callback,
     * executor is the name and overlayHost is the file. adConfig receives the profile version
     * bytes chosen below.
     */
    public AppOpenAdHandler(AssetManager assetManager, Executor executor, ProfileCallback callback, String name, File file) {
        this.controller2 = false;
        this.versionInfo = executor;
        this.context = callback;
        this.executor = name;
        this.overlayHost = file;
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] profileVersion = null;
        // Profile format depends on the platform version
        if (sdkInt >= 24) {
            // Levels 31 and up use the newest profile. Each level from 24 to 30 has its own case,
            // for example 29 maps to VERSION_API_28. Below 24 adConfig stays null.
            if (sdkInt >= 31) {
                profileVersion = ProfileVersions.VERSION_API_31;
            } else {
                switch (sdkInt) {
                    case 24:
                    case 25:
                        profileVersion = ProfileVersions.VERSION_API_24;
                        break;
                    case 26:
                        profileVersion = ProfileVersions.VERSION_API_26;
                        break;
                    case 27:
                        profileVersion = ProfileVersions.VERSION_API_27;
                        break;
                    case 28:
                    case 29:
                    case 30:
                        profileVersion = ProfileVersions.VERSION_API_28;
                        break;
                    default:
                        break;
                }
            }
        }
        this.adConfig = profileVersion;
    }

    /**
     * openFd works only for assets stored uncompressed. A FileNotFoundException yields null
     * instead of propagating, so callers must check for null. Other IOExceptions still propagate.
     */
    public FileInputStream openAssetStream(AssetManager assetManager, String str) throws IOException {
        try {
            AssetFileDescriptor assetFileDescriptorOpenFd = assetManager.openFd(str);
            return assetFileDescriptorOpenFd.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null) {
                message.contains("compressed");
            }
            return null;
        }
    }

    /**
     * Submits a task built from code, this instance, the payload and 4 to the Executor stored by
     * the profile constructor.
     */
    public void postTask(int code, Serializable serializable) {
        ((Executor) this.versionInfo).execute(new com.applovin.exoplayer2.d.B_2(code, this, serializable, 4));
    }
}
