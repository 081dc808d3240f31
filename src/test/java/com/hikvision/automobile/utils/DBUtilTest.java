/*
 * Writes MediaFileDBModel and DeviceInfoDBModel rows through the DbManager that DBUtil hands out.
 * It then reads, updates and deletes them, with both raw xUtils selectors and the DBUtil helpers.
 * clearDatabase runs on both sides of every test, so rows saved in one test never reach the other.
 */
package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.MediaFileDBModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * The tables of huiyan.db, written and read the way the screens do it, through DBUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    /**
     * Both annotations make this run before and after each test.
     */
    @Before
    @After
    public void clearDatabase() {
        // xUtils keeps its database open for the whole process; the next test starts empty.
        DBUtil.clearDaoConfig();
    }

    @Test
    public void mediaFileIsListedByTypeFoundByPathAndDeleted() throws DbException {
        DbManager db = DBUtil.getDbManager();
        MediaFileDBModel photo = new MediaFileDBModel();
        photo.setFilePath("/sdcard/DCIM/Automobile/20240105_081500.jpg");
        photo.setThumbPath("/sdcard/DCIM/Automobile/20240105_081500.THM");
        photo.setGpsPath("");
        photo.setStartTime("2024-01-05 08:15:00");
        // The photo is saved as type 4 and the video as type 5, the same values FileUtilTest
        // expects for photos and videos.
        photo.setType(4);
        photo.setDeviceModel("DC-1");
        db.save(photo);
        MediaFileDBModel video = new MediaFileDBModel();
        video.setFilePath("/sdcard/DCIM/Automobile/20240105_081600.mp4");
        video.setStartTime("2024-01-05 08:16:00");
        video.setType(5);
        video.setDuration(60);
        db.save(video);

        // The local album asks for its type as a string.
        List<MediaFileDBModel> photos = db.selector(MediaFileDBModel.class)
                .where("type", "=", String.valueOf(4)).findAll();
        // Only the photo matches type "4", although the video row exists too.
        assertEquals(1, photos.size());
        assertEquals("/sdcard/DCIM/Automobile/20240105_081500.THM", photos.get(0).getThumbPath());
        // getFileByPath returns the whole row, so the video's duration of 60 comes back with it.
        assertEquals(60, DBUtil.getFileByPath("/sdcard/DCIM/Automobile/20240105_081600.mp4").getDuration());

        DBUtil.deleteMediaFile("/sdcard/DCIM/Automobile/20240105_081500.jpg");
        assertNull(DBUtil.getFileByPath("/sdcard/DCIM/Automobile/20240105_081500.jpg"));
        // Deleting by path removed only the photo, leaving the video as the one row.
        assertEquals(1, db.selector(MediaFileDBModel.class).findAll().size());
    }

    @Test
    public void deviceIsFoundBySerialNumberUpdatedAndDeletedWithItsLegacyRow() throws DbException {
        DbManager db = DBUtil.getDbManager();
        // A row of an older version, saved before serial numbers were kept.
        DeviceInfoDBModel legacy = new DeviceInfoDBModel();
        // This row has the same ssid as the device below but no serial number, and an older last
        // of 1000.
        legacy.setSsid("YR_123456");
        legacy.setLast(1000L);
        db.save(legacy);
        DeviceInfoDBModel device = new DeviceInfoDBModel();
        device.setSsid("YR_123456");
        device.setPassword("secret");
        device.setName("");
        device.setLast(2000L);
        device.setModel("DC-1");
        device.setVersion("V1.0.0");
        device.setLanguage("English");
        device.setSerialNum("SN0001");
        db.save(device);

        DeviceInfoDBModel found = DBUtil.getDeviceBySerialNum("SN0001");
        found.setNewVersion("V1.1.0");
        // Passing the column name makes update write only new_version.
        db.update(found, "new_version");
        assertEquals("V1.1.0", DBUtil.getDeviceBySerialNum("SN0001").getNewVersion());
        // orderBy with true sorts descending, so last 2000 comes before 1000 and the
        // serial-numbered row is first.
        List<DeviceInfoDBModel> newestFirst = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
        assertEquals("SN0001", newestFirst.get(0).getSerialNum());

        // Given both the serial and the ssid, deleteDeviceInfo leaves the table empty, so the
        // legacy row sharing the ssid goes too.
        DBUtil.deleteDeviceInfo("SN0001", "YR_123456");
        assertTrue(db.selector(DeviceInfoDBModel.class).findAll().isEmpty());
    }
}
