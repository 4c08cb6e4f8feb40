/*
 * Stores RunTimeRecord rows in one SQLite table whose primary key is the pair of user id and
 * package name. toValues maps each record field to a column, and select maps the columns back.
 * Every read and write opens its own database handle in try-with-resources and closes it when the
 * call ends, so callers never hold a connection between calls. query and getList both go through
 * select and differ only in their WHERE clause.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.App;
import model.RunTimeRecord;

/**
 * The run-time records in SQLite, one row per user and package. Each call opens the database and
 * closes it again.
 */
public class RunTimeDbSession extends SQLiteOpenHelper {
    private static final String TABLE = "run_time";
    /**
     * Matches at most one row, because user_id and package_name together form the primary key. The
     * arguments must be given in that order.
     */
    private static final String WHERE_KEY = "user_id = ? AND package_name = ?";

    public RunTimeDbSession() {
        // Schema version 1 of run_time.db. onCreate builds the table the first time the database
        // is opened.
        super(App.instance, "run_time.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both key columns are NOT NULL, so storing a record whose userId or packageName is null
        // fails.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, package_name TEXT NOT NULL,"
                + " run_time INTEGER, run_limit INTEGER, report_id TEXT, threshold INTEGER,"
                + " task_id INTEGER, step_id INTEGER, status INTEGER, start_time INTEGER,"
                + " PRIMARY KEY (user_id, package_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(RunTimeRecord record) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, and
            // that result is dropped here. Inserting a second record for the same user and package
            // therefore leaves the first row unchanged.
            db.insert(TABLE, null, toValues(record));
        }
    }

    public void update(RunTimeRecord record) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Rewrites every column of the matching row. When no row matches, nothing is written
            // and no row is added.
            db.update(TABLE, toValues(record), WHERE_KEY, new String[]{record.userId, record.packageName});
        }
    }

    public void delete(String userId, String packageName) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, WHERE_KEY, new String[]{userId, packageName});
        }
    }

    /** Returns null when the user has no record for the package. */
    public RunTimeRecord query(String userId, String packageName) {
        List<RunTimeRecord> list = select(WHERE_KEY, new String[]{userId, packageName});
        // The primary key allows at most one matching row, so the first row is the whole result.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<RunTimeRecord> getList() {
        // A null selection with null arguments selects every row, in no fixed order.
        return select(null, null);
    }

    private List<RunTimeRecord> select(String where, String[] args) {
        List<RunTimeRecord> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                RunTimeRecord record = new RunTimeRecord();
                record.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                record.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                record.runTime = cursor.getLong(cursor.getColumnIndexOrThrow("run_time"));
                record.limit = cursor.getLong(cursor.getColumnIndexOrThrow("run_limit"));
                record.reportId = cursor.getString(cursor.getColumnIndexOrThrow("report_id"));
                record.threshold = cursor.getLong(cursor.getColumnIndexOrThrow("threshold"));
                record.taskId = cursor.getLong(cursor.getColumnIndexOrThrow("task_id"));
                record.stepId = cursor.getLong(cursor.getColumnIndexOrThrow("step_id"));
                record.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                record.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Puts all ten columns, key included, so update rewrites the key columns with the values they
     * already hold.
     */
    private static ContentValues toValues(RunTimeRecord record) {
        ContentValues values = new ContentValues();
        values.put("user_id", record.userId);
        values.put("package_name", record.packageName);
        values.put("run_time", record.runTime);
        values.put("run_limit", record.limit);
        values.put("report_id", record.reportId);
        values.put("threshold", record.threshold);
        values.put("task_id", record.taskId);
        values.put("step_id", record.stepId);
        values.put("status", record.status);
        values.put("start_time", record.startTime);
        return values;
    }
}
