package com.zenvivo.hxcbas.database;

import dao.CbasDao;

import h0.g_2;

public abstract class HxCbasRoomDatabase extends g_2 {

    /**
     * Subclasses supply the CbasDao; the generated subclass creates it lazily.
     */
    public abstract CbasDao getCbasDao();
}
