/*
 * Stores download records in one SQLite table and turns its rows into DownloadItem objects.
 * getInstance shares one helper built on the application context. SQLiteOpenHelper calls onCreate
 * for a new database and onUpgrade when the stored version is below DB_VERSION. The query methods
 * read through getReadableDatabase, map each row with fromCursor and close the cursor, while the
 * update methods change status and error fields by row id. DownloadItem then derives display
 * titles, size labels, progress and status checks from those fields.
 */
package com.belbezo.cinevs.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helper SQLite para gerenciar a tabela de downloads.
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cinevs_downloads.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases, so each new schema
     * step needs a matching oldVersion branch there, and onCreate must already hold the full
     * current schema.
     */
    private static final int DB_VERSION = 3;

    private static final String TABLE_DOWNLOADS = "downloads";

    // Colunas
    private static final String COL_ID = "_id";
    private static final String COL_PROFILE_ID = "profile_id";

    private static final String COL_CONTENT_TYPE = "content_type";
    private static final String COL_CONTENT_ID = "content_id";
    private static final String COL_CONTENT_TITLE = "content_title";
    private static final String COL_POSTER = "poster";
    private static final String COL_THUMBNAIL = "thumbnail";

    private static final String COL_EPISODE_ID = "episode_id";
    private static final String COL_EPISODE_TITLE = "episode_title";
    private static final String COL_EPISODE_NUMBER = "episode_number";
    private static final String COL_SEASON_NUMBER = "season_number";

    private static final String COL_VIDEO_ID = "video_id";
    private static final String COL_AUDIO_TYPE = "audio_type";

    private static final String COL_DOWNLOAD_URL = "download_url";
    private static final String COL_FILE_PATH = "file_path";
    private static final String COL_FILE_SIZE = "file_size";
    private static final String COL_DOWNLOADED_BYTES = "downloaded_bytes";
    private static final String COL_STATUS = "status";
    private static final String COL_ERROR_MESSAGE = "error_message";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_COMPLETED_AT = "completed_at";

    /**
     * getInstance creates this once and returns the same helper on every later call.
     */
    public static DownloadDbHelper instance;

    public DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the cached helper does not keep a reference to
            // whatever Activity the caller passed in.
            instance = new DownloadDbHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the current version 3 schema directly, including profile_id and thumbnail, so a
        // new install never runs onUpgrade. Rows default to status 'pending' and to 0 for numeric
        // ids, sizes and timestamps; getNextPending looks for that 'pending' value, and
        // getProgressPercent returns 0 while file_size is 0.
        String createTable = "CREATE TABLE " + TABLE_DOWNLOADS + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PROFILE_ID + " INTEGER DEFAULT 0, "
                + COL_CONTENT_TYPE + " TEXT NOT NULL, "
                + COL_CONTENT_ID + " INTEGER NOT NULL, "
                + COL_CONTENT_TITLE + " TEXT, "
                + COL_POSTER + " TEXT, "
                + COL_THUMBNAIL + " TEXT, "
                + COL_EPISODE_ID + " INTEGER DEFAULT 0, "
                + COL_EPISODE_TITLE + " TEXT, "
                + COL_EPISODE_NUMBER + " INTEGER DEFAULT 0, "
                + COL_SEASON_NUMBER + " INTEGER DEFAULT 0, "
                + COL_VIDEO_ID + " INTEGER NOT NULL, "
                + COL_AUDIO_TYPE + " TEXT, "
                + COL_DOWNLOAD_URL + " TEXT NOT NULL, "
                + COL_FILE_PATH + " TEXT NOT NULL, "
                + COL_FILE_SIZE + " INTEGER DEFAULT 0, "
                + COL_DOWNLOADED_BYTES + " INTEGER DEFAULT 0, "
                + COL_STATUS + " TEXT DEFAULT 'pending', "
                + COL_ERROR_MESSAGE + " TEXT, "
                + COL_CREATED_AT + " INTEGER DEFAULT 0, "
                + COL_COMPLETED_AT + " INTEGER DEFAULT 0"
                + ");";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: a version 1 database runs both ALTERs, a version 2 one only
        // the thumbnail step. Existing rows get profile_id 0 from the column default, so older
        // downloads only appear in getAllByProfile(0).
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + COL_PROFILE_ID + " INTEGER DEFAULT 0");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + COL_THUMBNAIL + " TEXT");
        }
    }

    // --- CRUD ---

    public ArrayList<DownloadItem> getAllByProfile(long profileId) {
        ArrayList<DownloadItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns the profile's downloads newest first by created_at. A profile with no rows
        // yields an empty list, not null.
        Cursor c = db.query(TABLE_DOWNLOADS, null, COL_PROFILE_ID + "=?",
                new String[]{String.valueOf(profileId)}, null, null,
                COL_CREATED_AT + " DESC");
        while (c.moveToNext()) {
            list.add(fromCursor(c));
        }
        c.close();
        return list;
    }

    public DownloadItem getById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns null when no row has this id.
        Cursor c = db.query(TABLE_DOWNLOADS, null, COL_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        DownloadItem item = null;
        if (c.moveToFirst()) {
            item = fromCursor(c);
        }
        c.close();
        return item;
    }

    public DownloadItem getNextPending() {
        SQLiteDatabase db = getReadableDatabase();
        // Takes the oldest pending row (created_at ascending, limit 1), which makes the queue
        // first-in first-out, and returns null when nothing is pending. Rows with equal
        // created_at, such as two left at the default 0, come back in an order SQLite does not
        // define.
        Cursor c = db.query(TABLE_DOWNLOADS, null, COL_STATUS + "=?",
                new String[]{"pending"}, null, null,
                COL_CREATED_AT + " ASC", "1");
        DownloadItem item = null;
        if (c.moveToFirst()) {
            item = fromCursor(c);
        }
        c.close();
        return item;
    }

    public DownloadItem findByVideoId(long videoId, long contentId, long episodeId, long profileId) {
        SQLiteDatabase db = getReadableDatabase();
        // All four ids must match, so the same video under another profile or episode is a
        // separate row. A row inserted without an episode_id holds the default 0, so pass 0 to
        // match it. Only the first matching row is returned, or null if there is none.
        Cursor c = db.query(TABLE_DOWNLOADS, null,
                COL_VIDEO_ID + "=? AND " + COL_CONTENT_ID + "=? AND " + COL_EPISODE_ID + "=? AND " + COL_PROFILE_ID + "=?",
                new String[]{String.valueOf(videoId), String.valueOf(contentId), String.valueOf(episodeId), String.valueOf(profileId)},
                null, null, null);
        DownloadItem item = null;
        if (c.moveToFirst()) {
            item = fromCursor(c);
        }
        c.close();
        return item;
    }

    public void updateStatus(long id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_STATUS, status);
        // completed_at is stamped only for the exact string 'completed'. Any other status leaves
        // the stored value as it was, so a row moved back to pending keeps its earlier completion
        // time.
        if ("completed".equals(status)) {
            cv.put(COL_COMPLETED_AT, System.currentTimeMillis());
        }
        db.update(TABLE_DOWNLOADS, cv, COL_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Unlike updateStatus, this never sets completed_at. errorMessage is stored as given, so
     * passing null clears an earlier error.
     */
    public void updateStatusWithError(long id, String status, String errorMessage) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_STATUS, status);
        cv.put(COL_ERROR_MESSAGE, errorMessage);
        db.update(TABLE_DOWNLOADS, cv, COL_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    // --- Model ---

    public static final class DownloadItem {
        public long id;

        public String contentType;
        public long contentId;
        public String contentTitle;
        public String poster;
        public String thumbnail;
        public long episodeId;
        public String episodeTitle;
        public int episodeNumber;
        public int seasonNumber;
        public String audioType;
        public String downloadUrl;
        public String filePath;
        public long fileSize;
        public long downloadedBytes;
        public String status; // pending, downloading, paused, completed
        public String errorMessage;

        /**
         * Movies show contentTitle alone, or an empty string when it is null. Episodes are built
         * only from the parts that are set. For example, season 2, episode 5 and title "Pilot"
         * give "T2 · E5 — Pilot". Season 0 and episode 0 with the same title give " — Pilot", and
         * an episode with nothing set gives an empty string.
         */
        public String getDisplayTitle() {
            if (isMovie()) {
                return contentTitle != null ? contentTitle : "";
            }
            StringBuilder sb = new StringBuilder();
            if (seasonNumber > 0) {
                sb.append("T").append(seasonNumber).append(" · ");
            }
            if (episodeNumber > 0) {
                sb.append("E").append(episodeNumber);
            }
            if (episodeTitle != null && !episodeTitle.isEmpty()) {
                sb.append(" — ").append(episodeTitle);
            }
            return sb.toString();
        }

        public String getFormattedSize() {
            if (fileSize <= 0) return "";
            // Uses binary units. 1,610,612,736 bytes is 1536 MB, which reaches the 1024 threshold
            // and prints as "1.5 GB"; 524,288,000 bytes prints as "500 MB". The default locale
            // picks the decimal separator, so some locales print "1,5 GB".
            double mb = fileSize / (1024.0 * 1024.0);
            if (mb >= 1024) {
                return String.format(Locale.getDefault(), "%.1f GB", mb / 1024.0);
            }
            return String.format(Locale.getDefault(), "%.0f MB", mb);
        }

        public int getProgressPercent() {
            if (fileSize <= 0) return 0;
            // Integer division truncates, so 750 of 1000 bytes gives 75. The cap at 100 keeps the
            // result in range when downloadedBytes exceeds fileSize. The product is computed as a
            // long, so it only overflows for sizes far beyond real files.
            return (int) Math.min(100, (downloadedBytes * 100) / fileSize);
        }

        public boolean isMovie() {
            // The match ignores case, so "Movie" and "MOVIE" both count. Any other contentType,
            // null included, takes the episode branch of getDisplayTitle.
            return "movie".equalsIgnoreCase(contentType);
        }

        public String getAudioLabel() {
            // The three known codes map to Portuguese labels. Any other value is shown as stored,
            // and null becomes an empty string.
            if ("dubbed".equals(audioType)) return "Dublado";
            if ("subtitled".equals(audioType)) return "Legendado";
            if ("national".equals(audioType)) return "Nacional";
            return audioType != null ? audioType : "";
        }

        public boolean isCompleted() {
            // These checks are case-sensitive and compare against the exact strings stored in the
            // status column.
            return "completed".equals(status);
        }

        public boolean isDownloading() {
            return "downloading".equals(status);
        }

        public boolean isPaused() {
            return "paused".equals(status);
        }

        public boolean isPending() {
            return "pending".equals(status);
        }
    }

    // --- Cursor → Model ---

    public static DownloadItem fromCursor(Cursor c) {
        DownloadItem d = new DownloadItem();
        // Columns are found by name, so any projection works as long as it contains every column
        // read with getColumnIndexOrThrow. The query methods here pass a null projection, which
        // selects all columns.
        d.id = c.getLong(c.getColumnIndexOrThrow(COL_ID));
        // Colunas lidas sem valor guardado no modelo
        c.getLong(c.getColumnIndexOrThrow(COL_PROFILE_ID));
        d.contentType = c.getString(c.getColumnIndexOrThrow(COL_CONTENT_TYPE));
        d.contentId = c.getLong(c.getColumnIndexOrThrow(COL_CONTENT_ID));
        d.contentTitle = c.getString(c.getColumnIndexOrThrow(COL_CONTENT_TITLE));
        d.poster = c.getString(c.getColumnIndexOrThrow(COL_POSTER));
        // getColumnIndex returns -1 for an absent column, so a cursor without thumbnail yields a
        // null thumbnail instead of an exception.
        int thumbIdx = c.getColumnIndex(COL_THUMBNAIL);
        d.thumbnail = thumbIdx >= 0 ? c.getString(thumbIdx) : null;
        d.episodeId = c.getLong(c.getColumnIndexOrThrow(COL_EPISODE_ID));
        d.episodeTitle = c.getString(c.getColumnIndexOrThrow(COL_EPISODE_TITLE));
        d.episodeNumber = c.getInt(c.getColumnIndexOrThrow(COL_EPISODE_NUMBER));
        d.seasonNumber = c.getInt(c.getColumnIndexOrThrow(COL_SEASON_NUMBER));
        c.getLong(c.getColumnIndexOrThrow(COL_VIDEO_ID));
        d.audioType = c.getString(c.getColumnIndexOrThrow(COL_AUDIO_TYPE));
        d.downloadUrl = c.getString(c.getColumnIndexOrThrow(COL_DOWNLOAD_URL));
        d.filePath = c.getString(c.getColumnIndexOrThrow(COL_FILE_PATH));
        d.fileSize = c.getLong(c.getColumnIndexOrThrow(COL_FILE_SIZE));
        d.downloadedBytes = c.getLong(c.getColumnIndexOrThrow(COL_DOWNLOADED_BYTES));
        d.status = c.getString(c.getColumnIndexOrThrow(COL_STATUS));
        d.errorMessage = c.getString(c.getColumnIndexOrThrow(COL_ERROR_MESSAGE));

        c.getLong(c.getColumnIndexOrThrow(COL_CREATED_AT));
        c.getLong(c.getColumnIndexOrThrow(COL_COMPLETED_AT));
        return d;
    }
}
