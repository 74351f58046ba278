/*
 * Sets up the app-wide services when the process starts: after super.onCreate, the file
 * downloader, then the database helper, then billing. getInstance returns the shared sInstance
 * cast to XApp.
 */
package com.galrinor.colorfever;

import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.renvovia.app.BaseApplication;

/**
 * The application: sets up downloads, the database and billing at start.
 */
public class XApp extends BaseApplication {

    public static XApp getInstance() {
        return (XApp) sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
        DatabaseHelper.INSTANCE.init();
        PurchaseManager.getInstance().init(this);
    }
}
