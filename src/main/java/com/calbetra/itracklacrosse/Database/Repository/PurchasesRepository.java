/*
 * Contract for the local purchase log: add a record, read the whole log, delete one record.
 */
package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Purchases;

import java.util.List;

public interface PurchasesRepository {

    long insertPurchaseRecords(Purchases purchases);

    List<Purchases> getPurchaseLog();

    boolean deletePurchase(Purchases purchases);
}
