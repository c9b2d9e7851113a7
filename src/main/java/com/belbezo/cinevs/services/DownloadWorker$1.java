package com.belbezo.cinevs.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.belbezo.cinevs.managers.DownloadDbHelper.DownloadItem;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.google.android.gms.internal.measurement.zzhr;
import com.google.android.gms.internal.measurement.zzhs;
import com.google.android.gms.internal.measurement.zzhw;
import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzav;
import com.google.android.gms.measurement.internal.zzbe;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzgz;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzpg;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shared object whose behaviour is chosen by classId:
 * 0 = DownloadWorker progress listener, 2 = event snapshot (name, origin, params, timestamp),
 * 3 = extra-parameter event processor, other values = DownloadService progress listener.
 */
public final class DownloadWorker$1 {
    /**
     * Selects the behaviour. manager, item, owner and lastNotifyTime carry different meanings for
     * each classId.
     */
    public final int classId;
    public Object manager;
    public Object item;
    public final Object owner;
    public long lastNotifyTime;

    /**
     * classId 2: manager holds the name, item the origin, owner the params Bundle, and
     * lastNotifyTime the timestamp.
     */
    public DownloadWorker$1(long lastNotifyTime, String name, String origin, Bundle params) {
        this.classId = 2;
        this.manager = name;
        this.item = origin;
        this.owner = params;
        this.lastNotifyTime = lastNotifyTime;
    }

    public static DownloadWorker$1 fromEvent(zzbg event) {
        return new DownloadWorker$1(event.zzd, event.zza, event.zzc, event.zzb.zzf());
    }

    /**
     * Throttled to one update per 500 ms per instance. Percent is integer, e.g. 300 of 1200 bytes
     * gives 25. Kind 0 reports to DownloadWorker; every other kind casts owner to DownloadService.
     */
    public void onProgress(long bytesRead, long totalBytes) {
        switch (this.classId) {
            case 0: {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastNotifyTime >= 500L) {
                    DownloadItem item = (DownloadItem) this.item;
                    ((DownloadManagerHelper) this.manager).notifyProgress(item.id, bytesRead, totalBytes);
                    int percent = totalBytes > 0L ? (int) (bytesRead * 100 / totalBytes) : 0;
                    ((DownloadWorker) this.owner).showProgressNotification(item, percent);
                    this.lastNotifyTime = currentTime;
                }
                return;
            }
            default: {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastNotifyTime >= 500L) {
                    DownloadItem item = (DownloadItem) this.item;
                    ((DownloadManagerHelper) this.manager).notifyProgress(item.id, bytesRead, totalBytes);
                    int percent = totalBytes > 0L ? (int) (bytesRead * 100 / totalBytes) : 0;
                    ((DownloadService) this.owner).showProgressNotification(item, percent);
                    this.lastNotifyTime = currentTime;
                }
                return;
            }
        }
    }
    @Override
    public String toString() {
        // Only classId 2 formats its fields. Other kinds fall back to Object.toString().
        switch (this.classId) {
            case 2: {
                String params = ((Bundle) this.owner).toString();
                String origin = (String) this.item;
                return "origin=" + origin + ",name=" + ((String) this.manager) + ",params=" + params;
            }
            default:
                return super.toString();
        }
    }

    /**
     * Builds a {@link zzbg} event from the stored name, a copy of the params, origin and timestamp.
     */
    public zzbg toEvent() {
        // The params Bundle is copied, so later puts on the stored Bundle do not reach the built
        // event.
        return new zzbg((String) this.manager, new zzbe(new Bundle((Bundle) this.owner)), (String) this.item, this.lastNotifyTime);
    }

    /**
     * kind is taken as classId; DownloadWorker passes 0.
     */
    public DownloadWorker$1(Object owner, DownloadManagerHelper helper, DownloadItem item, int kind) {
        this.classId = kind;
        this.owner = owner;
        this.manager = helper;
        this.item = item;
        this.lastNotifyTime = 0L;
    }

    /**
     * manager and item start null, so the first "_ep" event always loads its main event from the
     * store.
     */
    public DownloadWorker$1(zzad eventProcessor) {
        this.classId = 3;
        Objects.requireNonNull(eventProcessor);
        this.owner = eventProcessor;
    }

    /**
     * Merges extra-parameter events ("_ep") with their main event; here manager holds the
     * main event, item its event id and lastNotifyTime the remaining extra-parameter count.
     */
    public zzhs processEventParams(zzhs event, String appId) {
        String eventName = event.zzd();
        List params = event.zza();
        zzad processor = (zzad) this.owner;
        zzpg service = processor.zzg;
        service.zzp();
        zzhw eventIdParam = zzgz.zzF(event, "_eid");
        Long eventId = (Long) (eventIdParam == null ? null : zzgz.zzP(eventIdParam));
        // Events without "_eid" skip all merging and are only rebuilt below.
        if (eventId != null) {
            zzic runtime = (zzic) processor.mShimmer;

            // An "_ep" event takes its name from "_en". Without one, the event is dropped by
            // returning null.
            if (eventName.equals("_ep")) {
                service.zzp();
                zzhw nameParam = zzgz.zzF(event, "_en");
                eventName = (String) (nameParam == null ? null : zzgz.zzP(nameParam));
                if (TextUtils.isEmpty(eventName)) {
                    zzgu log = runtime.zzh;
                    zzic.zzP(log);
                    log.zze.zzb(eventId, "Extra parameter without an event name. eventId");
                    return null;
                }
                zzpg mainService = processor.zzg;
                // The cached main event is reused only while its id equals this eventId. Otherwise
                // it is read from main_event_params.
                if (this.manager == null || this.item == null || eventId.longValue() != ((Long) this.item).longValue()) {
                    zzav store = service.zze_2;
                    zzpg.zzaS(store);
                    zzic storeRuntime = (zzic) store.mShimmer;
                    store.zzg();
                    store.zzaw();

                    // Loads the stored main event and its remaining child count
                    Cursor cursor = null;
                    Pair pair = null;
                    try {
                        cursor = store.zze().rawQuery(
                                "select main_event, children_to_process from main_event_params where app_id=? and event_id=?",
                                new String[]{appId, eventId.toString()});
                        if (!cursor.moveToFirst()) {
                            zzgu log = storeRuntime.zzh;
                            zzic.zzP(log);
                            log.zzl.zza("Main event not found");
                        } else {
                            // Column 0 holds the serialized main event, and column 1 holds how
                            // many extra-parameter events remain.
                            byte[] blob = cursor.getBlob(0);
                            Long childCount = cursor.getLong(1);
                            try {
                                zzhs mainEvent = (zzhs) ((zzhr) zzgz.zzw(zzhs.zzk(), blob)).zzbc();
                                pair = Pair.create(mainEvent, childCount);
                            } catch (IOException e) {
                                zzgu log = storeRuntime.zzh;
                                zzic.zzP(log);
                                log.zzd.zzd("Failed to merge main event. appId, eventId",
                                        zzgu.zzl(appId), eventId, e);
                            }
                        }
                    } catch (SQLiteException e) {
                        zzgu log = storeRuntime.zzh;
                        zzic.zzP(log);
                        log.zzd.zzb(e, "Error selecting main event");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // No row, a parse failure or an SQL error all drop this event.
                    if (pair == null || pair.first == null) {
                        zzgu log = runtime.zzh;
                        zzic.zzP(log);
                        log.zze.zzc(eventName, "Extra parameter without existing main event. eventName, eventId", eventId);
                        return null;
                    }
                    this.manager = (zzhs) pair.first;
                    this.lastNotifyTime = (Long) pair.second;
                    mainService.zzp();
                    // The cached id is refreshed from the main event's own "_eid".
                    this.item = (Long) zzgz.zzI((zzhs) this.manager, "_eid");
                }
                // Each "_ep" event consumes one from the count. With a count of 3, the row is
                // rewritten after the first two and deleted at the third.
                long remaining = this.lastNotifyTime - 1;
                this.lastNotifyTime = remaining;
                if (remaining <= 0) {
                    zzav store = mainService.zze_2;
                    zzpg.zzaS(store);
                    store.zzg();
                    zzic storeRuntime = (zzic) store.mShimmer;
                    zzgu log = storeRuntime.zzh;
                    zzic.zzP(log);
                    log.zzl.zzb(appId, "Clearing complex main event info. appId");
                    try {
                        // Deletes every row for appId, not only this eventId.
                        store.zze().execSQL("delete from main_event_params where app_id=?", new String[]{appId});
                    } catch (SQLiteException e) {
                        zzgu errorLog = storeRuntime.zzh;
                        zzic.zzP(errorLog);
                        errorLog.zzd.zzb(e, "Error clearing complex main event");
                    }
                } else {
                    zzav store = mainService.zze_2;
                    zzpg.zzaS(store);
                    store.zzT(appId, eventId, this.lastNotifyTime, (zzhs) this.manager);
                }
                // Main-event params whose names are absent from this event come first, then this
                // event's params. With a main {a,b} and a child {b,c}, the result is {a, child b,
                // c}.
                ArrayList mergedParams = new ArrayList();
                for (zzhw mainParam : (List<zzhw>) ((zzhs) this.manager).zza()) {
                    mainService.zzp();
                    if (zzgz.zzF(event, mainParam.zzb()) == null) {
                        mergedParams.add(mainParam);
                    }
                }
                if (!mergedParams.isEmpty()) {
                    mergedParams.addAll(params);
                    params = mergedParams;
                } else {
                    // When nothing is unique, params stays as this event's own list.
                    zzgu log = runtime.zzh;
                    zzic.zzP(log);
                    log.zze.zzb(eventName, "No unique parameters in main event. eventName");
                }
            } else {
                // A non-"_ep" event with "_eid" becomes the cached main event, with "_epc" as its
                // remaining child count.
                this.item = eventId;
                this.manager = event;
                service.zzp();
                Serializable zero = 0L;
                zzhw countParam = zzgz.zzF(event, "_epc");
                Serializable count = countParam == null ? null : zzgz.zzP(countParam);
                this.lastNotifyTime = (Long) (count != null ? count : zero);
                // A missing or zero "_epc" is logged, and nothing is stored for later "_ep"
                // events.
                if (this.lastNotifyTime <= 0) {
                    zzgu log = runtime.zzh;
                    zzic.zzP(log);
                    log.zze.zzb(eventName, "Complex event with zero extra param count. eventName");
                } else {
                    zzav store = service.zze_2;
                    zzpg.zzaS(store);
                    store.zzT(appId, eventId, this.lastNotifyTime, event);
                }
            }
        }

        // eventName and params, possibly replaced above, are passed into the rebuilt copy of the
        // incoming event.
        zzhr eventBuilder = (zzhr) event.zzcl();
        eventBuilder.zzaX();
        ((zzhs) eventBuilder.zza).zzr(eventName);
        eventBuilder.zzaX();
        ((zzhs) eventBuilder.zza).zzp();
        eventBuilder.zzaX();
        ((zzhs) eventBuilder.zza).zzo(params);
        return (zzhs) eventBuilder.zzbc();
    }
}
