/*
 * Wraps one open RecordStore: open must come before the other calls, and close ends its use.
 * Values are stored as the default-charset bytes of a string and decoded the same way on read.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps decimal strings in the numbered records of one named record store at a time.
 */
public class RecordStoreHelper {
    private RecordStore store;

    /**
     * Opens the named store, creating it when it is missing.
     */
    public void open(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /**
     * Probes an id by asking its size: an invalid id means no record, while any other store error
     * goes up to the caller.
     */
    public boolean hasRecord(int id) throws RecordStoreException {
        try {
            store.getRecordSize(id);
            return true;
        } catch (InvalidRecordIDException exception) {
            return false;
        }
    }

    public String getRecord(int id) throws RecordStoreException {
        return new String(store.getRecord(id));
    }

    /**
     * Overwrites record id, or adds it when the store does not hold it yet.
     */
    public void setRecord(int id, String value) throws RecordStoreException {
        byte[] data = value.getBytes();
        if (hasRecord(id)) {
            store.setRecord(id, data, 0, data.length);
            return;
        }
        // Record ids are handed out in order, so empty records fill any gap before id.
        while (store.getNextRecordID() < id) {
            store.addRecord(null, 0, 0);
        }
        // When the next id was at most id, this add lands on id; e.g. next id 3 and id 5 adds
        // empty records 3 and 4, then the value at 5.
        store.addRecord(data, 0, data.length);
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
        store = null;
    }
}
