/*
 * Keeps the saved locations in one SQLite table; the view model reads them all for its list after
 * each change, and inserts or deletes one row by id.
 */
package com.obnefen.feature.weather.data.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.obnefen.feature.weather.domain.model.Coordinates
import com.obnefen.feature.weather.domain.model.WeatherLocation

/** The saved locations, kept in SQLite across restarts. */
class LocationDatabase(context: Context) : SQLiteOpenHelper(context, "locations.db", null, 1) {

    /**
     * Runs only when the database file does not exist yet; AUTOINCREMENT ids begin at 1, so a
     * stored row never has id 0, the device position's id.
     */
    override fun onCreate(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE location (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL)"
    )

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getLocations(): List<WeatherLocation> =
        readableDatabase.rawQuery("SELECT id, name, latitude, longitude FROM location ORDER BY id", null).use { cursor ->
            List(cursor.count) {
                // The cursor starts before the first row, so each element moves it one row on.
                cursor.moveToNext()
                WeatherLocation(cursor.getLong(0), cursor.getString(1), Coordinates(cursor.getDouble(2), cursor.getDouble(3)))
            }
        }

    /** Stores [location] under its id, or under a new one for id 0, and returns the id. */
    fun insert(location: WeatherLocation): Long = writableDatabase.insertOrThrow("location", null, ContentValues().apply {
        // Id 0 is left out so SQLite picks a new id; a nonzero id that is already stored makes
        // insertOrThrow throw.
        if (location.id != 0L) put("id", location.id)
        put("name", location.name)
        put("latitude", location.coordinates.latitude)
        put("longitude", location.coordinates.longitude)
    })

    fun delete(id: Long) = writableDatabase.delete("location", "id = ?", arrayOf("$id"))
}
