/*
 * Room database base class exposing a single CbasDao accessor.
 */
package com.zenvivo.hxcbas.database;

import dao.CbasDao;

import androidx.room.RoomDatabase;

public abstract class HxCbasRoomDatabase extends RoomDatabase {

    public abstract CbasDao getCbasDao();
}
