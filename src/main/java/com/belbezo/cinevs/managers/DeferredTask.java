package com.belbezo.cinevs.managers;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.compose.ui.node.DepthSortedSet;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.mediarouter.media.MediaRouter;
import androidx.room.concurrent.FileLock;

import com.facebook.shimmer.Shimmer;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.SessionTransferCallback;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.cast.zzbb;
import com.google.android.gms.internal.cast.zzbh;
import com.google.android.gms.internal.cast.zzbj;
import com.google.android.gms.internal.cast.zzbn;
import com.google.android.gms.internal.cast.zzp;
import com.google.android.gms.internal.cast.zzpb;
import com.google.android.gms.internal.measurement.zzcu;
import com.google.android.gms.internal.measurement.zzhz;
import com.google.android.gms.internal.measurement.zzib;
import com.google.android.gms.internal.measurement.zzic;
import com.google.android.gms.internal.measurement.zzid;
import com.google.android.gms.internal.measurement.zzmb;
import com.google.android.gms.internal.measurement.zzmr;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzav;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzgb;
import com.google.android.gms.measurement.internal.zzgh;
import com.google.android.gms.measurement.internal.zzgt;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzgz;
import com.google.android.gms.measurement.internal.zziy;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzme;
import com.google.android.gms.measurement.internal.zzmf;
import com.google.android.gms.measurement.internal.zznl;
import com.google.android.gms.measurement.internal.zzom;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzoq;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzpj;
import com.google.android.gms.measurement.internal.zzpp;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class DeferredTask implements Runnable {

    private final Object owner;
    private final Object remaining;
    private final Object txtCountdown;
    private final Object txtStatus;
    private final int kind;

    public DeferredTask(int kind, Object remaining, Object txtCountdown, Object txtStatus, Object owner, boolean flag) {
        this.kind = kind;
        this.remaining = remaining;
        this.txtCountdown = txtCountdown;
        this.txtStatus = txtStatus;
        this.owner = owner;
    }

    public DeferredTask(Object owner, Object remaining, Object txtCountdown, Object txtStatus, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.remaining = remaining;
        this.txtCountdown = txtCountdown;
        this.txtStatus = txtStatus;
    }

    public DeferredTask(AppMeasurementDynamiteService service, zzcu target, zzbg event, String name) {
        this.kind = 5;
        this.remaining = target;
        this.txtCountdown = event;
        this.txtStatus = name;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    public DeferredTask(zzlj source, AtomicReference reference, String first, String second) {
        this.kind = 7;
        this.remaining = reference;
        this.txtCountdown = first;
        this.txtStatus = second;
        Objects.requireNonNull(source);
        this.owner = source;
    }

    public DeferredTask(com.google.android.gms.measurement.internal.zzpb source, String target, String name, Bundle params) {
        this.kind = 12;
        this.remaining = target;
        this.txtCountdown = name;
        this.txtStatus = params;
        Objects.requireNonNull(source);
        this.owner = source;
    }

    @Override
    public void run() {
        if (kind == 0) {
            AdsHelper h = (AdsHelper) owner;
            int[] remaining = (int[]) this.remaining;
            TextView txtCountdown = (TextView) this.txtCountdown;
            TextView txtStatus = (TextView) this.txtStatus;
            remaining[0]--;
            if (remaining[0] <= 0) {
                txtCountdown.setText("Concluindo anúncio...");
                txtStatus.setText("Liberando recompensa...");
                h.vastRewardCountdownRunnable = null;
            } else {
                txtCountdown.setText("Termina em " + remaining[0] + "s");
                h.mainHandler.postDelayed(this, 1000);
            }
        } else if (kind == 1) {
            CascadingMenuPopup.CascadingMenuInfo info = (CascadingMenuPopup.CascadingMenuInfo) this.remaining;
            if (info != null) {
                DepthSortedSet holder = (DepthSortedSet) owner;
                ((CascadingMenuPopup) holder.set).mShouldCloseImmediately = true;
                info.menu.close(false);
                ((CascadingMenuPopup) holder.set).mShouldCloseImmediately = false;
            }
            MenuItemImpl item = (MenuItemImpl) this.txtCountdown;
            if (item.isEnabled() && item.hasSubMenu()) {
                ((MenuBuilder) this.txtStatus).performItemAction(item, null, 4);
            }
        } else if (kind == 2) {
            WindowInsetsAnimationCompat animation = (WindowInsetsAnimationCompat) this.txtCountdown;
            FileLock bounds = (FileLock) this.txtStatus;
            WindowInsetsAnimationCompat.Impl21.dispatchOnStart((View) this.remaining, animation, bounds);
            ((ValueAnimator) owner).start();
        } else if (kind == 3) {
            zzbn manager = ((zzbb) this.remaining).zzb;
            Set callbacks = manager.zzc;
            boolean empty = new HashSet<>(callbacks).isEmpty();
            Logger logger = zzbn.zza;
            CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.owner;
            if (empty) {
                logger.d("No need to prepare transfer without any callback");
                completer.set(null);
            } else {
                int playbackType = ((MediaRouter.RouteInfo) this.txtCountdown).getPlaybackType();
                int transferType = 1;
                if (playbackType != 1) {
                    logger.d("No need to prepare transfer when transferring from local");
                    completer.set(null);
                } else {
                    RemoteMediaClient client = manager.zzq();
                    if (client != null && client.hasMediaSession()) {
                        logger.d("Prepare route transfer for changing endpoint");
                        MediaRouter.RouteInfo targetRoute = (MediaRouter.RouteInfo) this.txtStatus;
                        if (targetRoute.getPlaybackType() == 0) {
                            zzp.zzd(zzpb.CAST_TRANSFER_TO_LOCAL_USED);
                        } else if (CastDevice.getFromBundle(targetRoute.getExtras()) == null) {
                            transferType = 3;
                        } else {
                            transferType = 2;
                        }
                        manager.zzf = transferType;
                        manager.zzi = completer;
                        logger.d("notify transferring with type = %d", Integer.valueOf(transferType));
                        for (Iterator it = new HashSet<>(callbacks).iterator(); it.hasNext();) {
                            SessionTransferCallback transferCallback = (SessionTransferCallback) it.next();
                            transferCallback.onTransferring(manager.zzf);
                        }
                        manager.zzj = null;
                        Task task = client.zzk(null);
                        zzbh successListener = new zzbh(manager);
                        zzw taskImpl = (zzw) task;
                        taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                        taskImpl.addOnFailureListener(new zzbh(manager));
                        Handler handler = manager.zzd;
                        zzae.checkNotNull(handler);
                        zzbj timeout = manager.zze;
                        zzae.checkNotNull(timeout);
                        handler.postDelayed(timeout, 20000L);
                    } else {
                        logger.d("No need to prepare transfer when there is no media session");
                        completer.set(null);
                    }
                }
            }
        } else if (kind == 4) {
            zzgh client = (zzgh) this.owner;
            zzpg scheduler = ((zzjd) this.remaining).zza;
            scheduler.zzZ$1();
            scheduler.zzaW().zzg();
            scheduler.zzu$3();
            zzav store = scheduler.zze_2;
            zzpg.zzaS(store);
            int limit = (Integer) zzfy.zzA.zzb(null);
            zzoo options = (zzoo) this.txtStatus;
            String appId = (String) this.txtCountdown;
            List rows = store.zzC(appId, options, limit);
            ArrayList batches = new ArrayList<>();
            for (zzpj row : (List<zzpj>) rows) {
                boolean destinationReady = scheduler.zzO(appId, row.zzc);
                long rowId = row.zza;
                if (!destinationReady) {
                    scheduler.zzaV().zzl.zzd("[sgtm] batch skipped due to destination in backoff. appId, rowId, url",
                            appId, rowId, row.zzc);
                    continue;
                }
                int retries = row.zzi;
                if (retries > 0) {
                    int maxRetries = (Integer) zzfy.zzy.zzb(null);
                    long lastUploadMillis = row.zzh;
                    boolean retryDue = false;
                    if (retries <= maxRetries) {
                        long baseDelay = (Long) zzfy.zzw.zzb(null);
                        long delay = Math.min(baseDelay * (1L << (retries - 1)),
                                ((Long) zzfy.zzx.zzb(null)).longValue());
                        ((DefaultClock) scheduler.zzaZ()).getClass();
                        retryDue = System.currentTimeMillis() >= delay + lastUploadMillis;
                    }
                    if (!retryDue) {
                        scheduler.zzaV().zzl.zzd("[sgtm] batch skipped waiting for next retry. appId, rowId, lastUploadMillis",
                                appId, rowId, lastUploadMillis);
                        continue;
                    }
                }
                Bundle headers = new Bundle();
                for (Map.Entry entry : (Set<Map.Entry>) row.zzd.entrySet()) {
                    headers.putString((String) entry.getKey(), (String) entry.getValue());
                }
                byte[] data = row.zzb.zzcc();
                int uploadType = row.zze.zza();
                zzom batch = new zzom(row.zza, data, row.zzc, headers, uploadType, row.zzg, "");
                try {
                    zzmb batchBuilder = (zzhz) zzgz.zzw(zzib.zzh(), batch.zzb);
                    for (int i = 0; i < ((zzib) batchBuilder.zza).zzb(); i++) {
                        zzmb itemBuilder = (zzic) ((zzib) batchBuilder.zza).zzc(i).zzcl();
                        ((DefaultClock) scheduler.zzaZ()).getClass();
                        long now = System.currentTimeMillis();
                        itemBuilder.zzaX();
                        ((zzid) itemBuilder.zza).zzaQ(now);
                        batchBuilder.zzaX();
                        ((zzib) batchBuilder.zza).zzj(i, (zzid) itemBuilder.zzbc());
                    }
                    batch.zzb = ((zzib) batchBuilder.zzbc()).zzcc();
                    if (Log.isLoggable(scheduler.zzaV().zzn(), 2)) {
                        zzgz serializer = scheduler.zzi;
                        zzpg.zzaS(serializer);
                        batch.zzg = serializer.zzi((zzib) batchBuilder.zzbc());
                    }
                } catch (zzmr e) {
                    scheduler.zzaV().zzg.zzb(appId, "Failed to parse queued batch. appId");
                    continue;
                }
                batches.add(batch);
            }
            zzoq result = new zzoq(batches);
            try {
                client.zze(result);
                scheduler.zzaV().zzl
                        .zzc(appId, "[sgtm] Sending queued upload batches to client. appId, count", batches.size());
            } catch (RemoteException e) {
                scheduler.zzaV().zzd.zzc(appId, "[sgtm] Failed to return upload batches for app", e);
            }
        } else if (kind == 5) {
            zznl service = ((AppMeasurementDynamiteService) this.owner).zza.zzt();
            service.zzg();
            service.zzb$1();
            com.google.android.gms.measurement.internal.zzic scion = (com.google.android.gms.measurement.internal.zzic) service.mShimmer;
            Shimmer.Builder builder = scion.zzk;
            com.google.android.gms.measurement.internal.zzic.zzN(builder);
            int availability = GoogleApiAvailabilityLight.zza.isGooglePlayServicesAvailable(
                    ((com.google.android.gms.measurement.internal.zzic) builder.mShimmer).zzc, 12451000);
            zzcu target = (zzcu) this.remaining;
            if (availability != 0) {
                zzgu log = scion.zzh;
                com.google.android.gms.measurement.internal.zzic.zzP(log);
                log.zzg.zza("Not bundling data. Service unavailable or out of date");
                zzpp util = scion.zzk;
                com.google.android.gms.measurement.internal.zzic.zzN(util);
                util.zzao(target, new byte[0]);
            } else {
                zzbg event = (zzbg) this.txtCountdown;
                String name = (String) this.txtStatus;
                service.zzaf(new DeferredTask(service, event, name, target, 9));
            }
        } else if (kind == 6) {
            zzpg scheduler = ((zzjd) this.remaining).zza;
            boolean backfillEnabled = scheduler.zzd().zzp(null, zzfy.zzaV);
            Bundle params = (Bundle) this.txtCountdown;
            String appId = (String) this.txtStatus;
            if (params.isEmpty() && backfillEnabled) {
                zzav store = scheduler.zze_2;
                zzpg.zzaS(store);
                store.zzg();
                store.zzaw();
                try {
                    store.zze().execSQL("delete from default_event_params where app_id=?", new String[]{appId});
                } catch (SQLiteException e) {
                    zzgu log = ((com.google.android.gms.measurement.internal.zzic) store.mShimmer).zzh;
                    com.google.android.gms.measurement.internal.zzic.zzP(log);
                    log.zzd.zzb(e, "Error clearing default event params");
                }
            } else {
                zzav store = scheduler.zze_2;
                zzpg.zzaS(store);
                store.zzg();
                store.zzaw();
                com.google.android.gms.measurement.internal.zzic scion = (com.google.android.gms.measurement.internal.zzic) store.mShimmer;
                com.google.android.gms.measurement.internal.zzbb event = new com.google.android.gms.measurement.internal.zzbb(scion,
                        "", appId, "dep", 0L, 0L, params);
                zzgz serializer = store.zzg.zzi;
                zzpg.zzaS(serializer);
                byte[] data = serializer.zzh(event).zzcc();
                zzgu log = ((com.google.android.gms.measurement.internal.zzic) store.mShimmer).zzh;
                com.google.android.gms.measurement.internal.zzic.zzP(log);
                Integer size = data.length;
                log.zzl.zzc(appId, "Saving default event parameters, appId, data size", size);
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("parameters", data);
                try {
                    if (store.zze().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                        com.google.android.gms.measurement.internal.zzic.zzP(log);
                        log.zzd.zzb(zzgu.zzl(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    com.google.android.gms.measurement.internal.zzic.zzP(log);
                    zzgt appIdTag = zzgu.zzl(appId);
                    log.zzd.zzc(appIdTag, "Error storing default event parameters. appId", e);
                }
                zzav countStore = scheduler.zze_2;
                zzpg.zzaS(countStore);
                long since = ((zzr) this.owner).zzD;
                try {
                    String[] args = new String[]{appId, String.valueOf(since)};
                    if (countStore.zzaz("select count(*) from raw_events where app_id=? and timestamp >= ? and name not like '!_%' escape '!' limit 1;",
                            args, 0L) > 0L
                            || countStore.zzaz("select count(*) from raw_events where app_id=? and timestamp >= ? and name like '!_%' escape '!' limit 1;",
                            new String[]{appId, String.valueOf(since)}, 0L) <= 0L) {
                        return;
                    }
                } catch (SQLiteException e) {
                    zzgu countLog = ((com.google.android.gms.measurement.internal.zzic) countStore.mShimmer).zzh;
                    com.google.android.gms.measurement.internal.zzic.zzP(countLog);
                    countLog.zzd.zzb(e, "Error checking backfill conditions");
                    return;
                }
                zzav backfillStore = scheduler.zze_2;
                zzpg.zzaS(backfillStore);
                backfillStore.zzW(appId, since, null, params);
            }
        } else if (kind == 7) {
            zznl service = ((com.google.android.gms.measurement.internal.zzic) ((zzlj) this.owner).mShimmer).zzt();
            service.zzg();
            service.zzb$1();
            zzr appInfo = service.zzah(false);
            AtomicReference reference = (AtomicReference) this.remaining;
            String first = (String) this.txtCountdown;
            String second = (String) this.txtStatus;
            service.zzaf(new zziy(service, reference, first, second, appInfo));
        } else if (kind == 8) {
            zznl service = ((AppMeasurementDynamiteService) this.owner).zza.zzt();
            service.zzg();
            service.zzb$1();
            zzr appInfo = service.zzah(false);
            String second = (String) this.txtStatus;
            zzcu target = (zzcu) this.remaining;
            String first = (String) this.txtCountdown;
            service.zzaf(new zziy(service, first, second, appInfo, target));
        } else if (kind == 9) {
            zzcu target = (zzcu) this.txtStatus;
            zznl service = (zznl) this.owner;
            byte[] bundled = null;
            try {
                zzgb remoteService = service.zzb;
                if (remoteService == null) {
                    zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                    com.google.android.gms.measurement.internal.zzic.zzP(log);
                    log.zzd.zza("Discarding data. Failed to send event to service to bundle");
                } else {
                    bundled = remoteService.zzk((zzbg) this.remaining, (String) this.txtCountdown);
                    service.zzae$1();
                }
            } catch (RemoteException e) {
                zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                com.google.android.gms.measurement.internal.zzic.zzP(log);
                log.zzd.zzb(e, "Failed to send event to the service to bundle");
            } finally {
                zzpp util = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzk;
                com.google.android.gms.measurement.internal.zzic.zzN(util);
                util.zzao(target, bundled);
            }
        } else if (kind == 10) {
            zznl service = (zznl) this.remaining;
            AtomicReference reference = (AtomicReference) this.txtCountdown;
            zzr appInfo = (zzr) this.txtStatus;
            Bundle params = (Bundle) this.owner;
            synchronized (reference) {
                try {
                    zzgb remoteService = service.zzb;
                    if (remoteService == null) {
                        zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                        com.google.android.gms.measurement.internal.zzic.zzP(log);
                        log.zzd.zza("Failed to request trigger URIs; not connected to service");
                    } else {
                        remoteService.zzD(appInfo, params, new zzme(service, reference));
                        service.zzae$1();
                    }
                } catch (RemoteException e) {
                    zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                    com.google.android.gms.measurement.internal.zzic.zzP(log);
                    log.zzd.zzb(e, "Failed to request trigger URIs; remote exception");
                    reference.notifyAll();
                }
            }
        } else if (kind == 11) {
            zznl service = (zznl) this.remaining;
            AtomicReference reference = (AtomicReference) this.txtCountdown;
            zzr appInfo = (zzr) this.txtStatus;
            zzoo options = (zzoo) this.owner;
            synchronized (reference) {
                try {
                    zzgb remoteService = service.zzb;
                    if (remoteService == null) {
                        zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                        com.google.android.gms.measurement.internal.zzic.zzP(log);
                        log.zzd.zza("[sgtm] Failed to get upload batches; not connected to service");
                    } else {
                        remoteService.zzB(appInfo, options, new zzmf(service, reference));
                        service.zzae$1();
                    }
                } catch (RemoteException e) {
                    zzgu log = ((com.google.android.gms.measurement.internal.zzic) service.mShimmer).zzh;
                    com.google.android.gms.measurement.internal.zzic.zzP(log);
                    log.zzd.zzb(e, "[sgtm] Failed to get upload batches; remote exception");
                    reference.notifyAll();
                }
            }
        } else {
            zzpg scheduler = ((com.google.android.gms.measurement.internal.zzpb) this.owner).zza;
            zzpp util = scheduler.zzt();
            ((DefaultClock) scheduler.zzaZ()).getClass();
            long now = System.currentTimeMillis();
            zzbg event = util.zzac((String) this.txtCountdown, (Bundle) this.txtStatus, "auto",
                    now, false);
            zzae.checkNotNull(event);
            scheduler.zzD(event, (String) this.remaining);
        }
    }
}
