/*
 * Gives the app one shared PurchasesRepository over a single PurchasesDao, built on the first
 * getInstance call. Each method opens the database, makes one DAO call and closes it before
 * returning the result.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.PurchasesRepository;
import com.calbetra.itracklacrosse.domain.model.Purchases;

import java.lang.ref.WeakReference;
import java.util.List;

public class PurchasesRepo implements PurchasesRepository {
    private PurchasesDao db;
    private WeakReference context;

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new PurchasesDao(context);
    }

    public static PurchasesRepo getInstance(Context context){
        // Later calls keep the DAO built from the first Context.
        if (SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    @Override
    public long insertPurchaseRecords(Purchases purchases) {
        db.write();
        long id = db.insertPurchases(purchases);
        db.close();
        return id;
    }

    @Override
    public List<Purchases> getPurchaseLog() {
        db.read();
        List<Purchases> purchasesList = db.getPurchaseLogs();
        db.close();
        return purchasesList;
    }

    @Override
    public boolean deletePurchase(Purchases purchases) {
        db.read();
        boolean isDeleted = db.deletePurchase(purchases);
        db.close();
        return isDeleted;
    }

    /**
     * Java creates INSTANCE once, when this holder class is first used from getInstance.
     */
    private static class SingletonHelper{
        private static final PurchasesRepo INSTANCE = new PurchasesRepo();
    }
}
