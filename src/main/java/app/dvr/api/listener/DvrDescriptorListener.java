/*
 * Callback that delivers a ParcelFileDescriptor plus five int values. The parameter list is the
 * same one used by DvrEventListener's setDescriptor and attachDescriptor.
 */
package app.dvr.api.listener;

import android.os.ParcelFileDescriptor;

import app.dvr.AdasManager;

public interface DvrDescriptorListener {
    void onDescriptor(AdasManager sender, ParcelFileDescriptor persistent, int canShowExportButton, int canShowEventTypeButton, int canShowImportButton, int visibility, int recordView);
}
