/*
 * Checks the cleanup that starting MainActivity schedules. Of four saved-video rows, the one whose
 * file was deleted and the one of 4096 bytes are removed, while the rows with 180000 and 4097
 * bytes stay.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.mad.videovk.orm.VideoORM;
import com.mad.videovk.service.CheckOutFileService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class CleanupTest extends AppTest {

    @Test
    public void mainScreenStartRemovesRowsOfMissingOrTinyFiles() throws Exception {
        Host.signIn();
        Host.downloadService();
        DownloadTest.saved(456239017, "Summer trip to Baikal", 180000);
        DownloadTest.saved(456239018, "Hiking in the Altai mountains", 4096);
        DownloadTest.saved(456239019, "Grandma's 80th birthday", 4097);
        DownloadTest.saved(456239020, "Gone", 150000);
        // The path is read back from the row, so the file deleted is exactly the one the row
        // names.
        File gone = new File(new Select().from(VideoORM.class).where("ids = ?", 456239020).<VideoORM>executeSingle().file_path);
        gone.delete();

        Robolectric.buildActivity(MainActivity.class).setup();
        // After setup the job is only pending; runScheduledWork finds it by id 1000 and runs the
        // service's work synchronously.
        Host.runScheduledWork(1000, CheckOutFileService.class);

        List<VideoORM> left = new Select().from(VideoORM.class).orderBy("ids").execute();
        assertEquals(2, left.size());
        assertEquals(456239017, left.get(0).id);
        assertEquals(456239019, left.get(1).id);
    }
}
