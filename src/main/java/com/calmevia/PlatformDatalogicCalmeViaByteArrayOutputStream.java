package com.calmevia;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The class that extends ByteArrayOutputStream, used by the CalmeVia 
 * SDK as an object used to save the varaible data to the record store OS
 * functionality
 */
class PlatformDatalogicCalmeViaByteArrayOutputStream extends ByteArrayOutputStream {

    private static final String CLASS_NAME = "CalmeViaByteArrayOutputStream";
    private String storeName;

    /**
     * Constructor of the CalmeViaByteArrayOutputStream, that takes
     * the record store file name as a parameter. After creation the data should
     * be read from the file (if it exits) and set to the output stream buffer
     * using the write() method. After the data is modified, the close() method
     * rewrites the file in order to save the changes
     * @param fileName name of the file to be saved to
     */
    PlatformDatalogicCalmeViaByteArrayOutputStream(String fileName) {
        // set the record store file name
        storeName = new StringBuffer().append("f.").append(fileName).toString();

        // The store name is "f." plus the file name. For package files that is 22 characters
        // besides the number, within the 32-character RMS name limit for numbers of up to 10
        // digits.
        RecordStore store = null;
        // first check if store exists
        if (storeExist(storeName)) {
            // The whole file is one record with id 1, the first id RMS assigns. Its bytes are
            // preloaded so later writes follow the existing content.
            try {
                // open the record store
                store = RecordStore.openRecordStore(storeName, false);
                // get the first record
                byte[] bytes = store.getRecord(1);
                // apply the data to the ByteArrayOutputStream record
                this.write(bytes);
                // close the output stream
                store.closeRecordStore();
            } catch (Exception ex) {
                PlatformPlatformPlatformUtils.CalmeViaLog(new StringBuffer().append(CLASS_NAME).append(" Error 1: ").toString(), ex.getMessage());
                // Closes the store even when reading failed, so it is not left open.
                closeStore(store);
            }
        }
    }

    /**
     * Check if the record store of the given name exists
     * @param recordName the name of the record store
     * @return true if store exists otherwise false
     */
    boolean storeExist(String recordName) {

        // Checked first so that reading a missing file gives an empty stream instead of creating a
        // store.
        String[] records = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no stores yet.
        for (int i = 0; records != null && i < records.length; i++) {
            if (records[i].equals(recordName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overriden ByteArrayOutputStream.close() method. Saves the buffer to the
     * RecordStore. During close method record store will be opened and closed.
     * The data is saved as the first record of the store
     *
     */
    public void close() {
        // first get the data from the stream
        byte[] bytes = this.toByteArray();
        // then save data to the record store
        RecordStore store = null;
        try {

            // The store is created if it is missing. An empty store gets record 1 through
            // addRecord; after that record 1 is replaced, so the store holds only one record.
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            PlatformPlatformPlatformUtils.CalmeViaLog(new StringBuffer().append(CLASS_NAME).append(" Error 2: ").toString(), ex.getMessage());
            // Closes the store if it was opened before the failure.
            closeStore(store);
        }
    }

    /**
     * Closes the record store left open when reading or writing it failed
     * @param store the opened record store, or null if opening failed
     */
    private static void closeStore(RecordStore store) {
        // store is null when openRecordStore itself threw. Close errors are ignored because the
        // store may already be closed.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            // already closed
        }
    }
}
