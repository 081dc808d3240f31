/*
 * Part of the stand-in for the cloud platforms (see PlatformServer): a camera as the platform
 * knows it once it has connected. The public methods are the camera's side: what it records,
 * where it is, what its SIM card reports. The platform answers the app from this state.
 */
package standin.platform;

import java.util.ArrayList;
import java.util.List;

public final class Device {

    /**
     * A photo or a video the camera holds.
     */
    static final class Media {
        final long id;
        final int channelNo;
        /** 1 normal recording, 2 event recording (photos: 1). */
        final int fileType;
        final String name;
        final long start;
        final long end;
        final String url;
        final String thumbnailUrl;
        final int size;

        Media(long id, int channelNo, int fileType, String name, long start, long end, String url,
              String thumbnailUrl, int size) {
            this.id = id;
            this.channelNo = channelNo;
            this.fileType = fileType;
            this.name = name;
            this.start = start;
            this.end = end;
            this.url = url;
            this.thumbnailUrl = thumbnailUrl;
            this.size = size;
        }
    }

    static final class GpsPoint {
        final long time;
        final double latitude;
        final double longitude;
        final boolean valid;

        GpsPoint(long time, double latitude, double longitude, boolean valid) {
            this.time = time;
            this.latitude = latitude;
            this.longitude = longitude;
            this.valid = valid;
        }
    }

    static final class SimOrder {
        final String commodity;
        final String detail;
        final String amount;
        final long packageMb;
        final long time;

        SimOrder(String commodity, String detail, String amount, long packageMb, long time) {
            this.commodity = commodity;
            this.detail = detail;
            this.amount = amount;
            this.packageMb = packageMb;
            this.time = time;
        }
    }

    private final PlatformServer mServer;
    private final Platform2 mPlatform;
    final long id;
    final String code;
    final String model;
    final String verificationCode;
    final List<Media> photos = new ArrayList<>();
    final List<Media> videos = new ArrayList<>();
    final List<GpsPoint> track = new ArrayList<>();
    final List<SimOrder> simOrders = new ArrayList<>();
    /** The phone number of the user it is bound to, or null. */
    String owner;
    String name;
    boolean online = true;
    boolean recording = true;
    String iccid;
    String simNumber;
    long simOpenedAt;
    long planMb;
    long usedMb;
    int signalLevel;
    private long mNextMediaId = 1;

    Device(PlatformServer server, Platform2 platform, long id, String code, String model, String verificationCode) {
        mServer = server;
        mPlatform = platform;
        this.id = id;
        this.code = code;
        this.model = model;
        this.verificationCode = verificationCode;
        this.name = model;
    }

    /**
     * The camera is bound to the user with the phone number, as a bind with its verification
     * code does.
     */
    public void bindTo(String phoneNo) {
        synchronized (mServer) {
            owner = phoneNo;
        }
    }

    /**
     * A photo the camera took at the time (milliseconds since the epoch).
     */
    public void addPhoto(int channelNo, long time, byte[] jpeg) {
        synchronized (mServer) {
            String name = "ch" + channelNo + "_" + time + ".jpg";
            String url = mServer.store(name, "image/jpeg", jpeg);
            photos.add(new Media(mNextMediaId++, channelNo, 1, name, time, time, url, url, jpeg.length));
        }
    }

    /**
     * A video the camera recorded from start to end; fileType 1 normal, 2 event.
     */
    public void addVideo(int channelNo, int fileType, long start, long end, byte[] data, byte[] thumbnailJpeg) {
        synchronized (mServer) {
            String name = "ch" + channelNo + "_" + start + ".mp4";
            String url = mServer.store(name, "video/mp4", data);
            String thumbnail = thumbnailJpeg == null ? null
                    : mServer.store("ch" + channelNo + "_" + start + ".jpg", "image/jpeg", thumbnailJpeg);
            videos.add(new Media(mNextMediaId++, channelNo, fileType, name, start, end, url, thumbnail, data.length));
        }
    }

    public void addGps(long time, double latitude, double longitude, boolean valid) {
        synchronized (mServer) {
            track.add(new GpsPoint(time, latitude, longitude, valid));
        }
    }

    /**
     * The SIM card in the camera and its monthly plan.
     */
    public void setSim(String iccid, String number, long openedAt, long planMb, int signalLevel) {
        synchronized (mServer) {
            this.iccid = iccid;
            this.simNumber = number;
            this.simOpenedAt = openedAt;
            this.planMb = planMb;
            this.signalLevel = signalLevel;
        }
    }

    public void useData(long mb) {
        synchronized (mServer) {
            usedMb += mb;
        }
    }

    /**
     * A paid top-up of the SIM card, adding a package of data.
     */
    public void addSimOrder(String commodity, String detail, String amount, long packageMb, long time) {
        synchronized (mServer) {
            simOrders.add(new SimOrder(commodity, detail, amount, packageMb, time));
        }
    }

    /**
     * A message the camera sends its user (the platform keeps it for the one it is bound to).
     */
    public void notifyOwner(int messageType, String title, String text) {
        synchronized (mServer) {
            mPlatform.messageFromDevice(this, messageType, title, text);
        }
    }

    long planRemainingMb() {
        long extra = 0;
        for (SimOrder order : simOrders) {
            extra += order.packageMb;
        }
        return Math.max(0, planMb + extra - usedMb);
    }

}
