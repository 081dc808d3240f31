package standin.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in dash camera (see {@link DashCamera}): its memory card, a folder on this
 * machine with the sub-folders NORMAL (loop recordings), EVENT (event recordings) and PHOTO. A
 * file's start time is the yyyyMMdd[_]HHmmss stamp in its name, else its modification time less
 * one clip; a recording lasts one clip. Sidecar files (.THM thumbnail, .GPS track) go with the
 * file of the same name and are not listed themselves.
 */
final class CameraFiles {

    static final String NORMAL = "NORMAL";
    static final String EVENT = "EVENT";
    static final String PHOTO = "PHOTO";
    static final String[] FOLDERS = {NORMAL, EVENT, PHOTO};
    static final String DOWNLOAD = "/SMCAR/DOWNLOAD";

    private static final Pattern STAMP = Pattern.compile("(\\d{8})_?(\\d{6})");
    private static final String[] SIDECARS = {".THM", ".GPS"};

    private final File mRoot;
    private final Set<String> mLocked = ConcurrentHashMap.newKeySet();

    CameraFiles(File root) {
        mRoot = root.getAbsoluteFile();
        for (String folder : FOLDERS) {
            new File(mRoot, folder).mkdirs();
        }
    }

    File root() {
        return mRoot;
    }

    /**
     * The files of one folder, newest first.
     */
    List<File> list(String folder, final int clipSeconds) {
        File[] files = new File(mRoot, folder).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !isSidecar(file.getName())) {
                    list.add(file);
                }
            }
        }
        list.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(startMillis(b, clipSeconds), startMillis(a, clipSeconds));
            }
        });
        return list;
    }

    long startMillis(File file, int clipSeconds) {
        Matcher m = STAMP.matcher(file.getName());
        if (m.find()) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(m.group(1) + m.group(2)).getTime();
            } catch (ParseException e) {
                // not a date after all: fall back to the modification time
            }
        }
        return file.lastModified() - clipSeconds * 1000L;
    }

    /**
     * "/NORMAL/name.MP4" for a file on the card.
     */
    String path(File file) {
        return "/" + file.getParentFile().getName() + "/" + file.getName();
    }

    /**
     * The sidecar of a file, or null when the card holds none.
     */
    File sidecar(File file, String extension) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File side = new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + extension);
        return side.isFile() ? side : null;
    }

    /**
     * A file named by the app: a download URL, a card path or a bare name. null when it names
     * nothing on the card.
     */
    File resolve(String ref) {
        if (ref == null || ref.isEmpty()) {
            return null;
        }
        int download = ref.indexOf(DOWNLOAD);
        String path = download >= 0 ? ref.substring(download + DOWNLOAD.length()) : ref;
        File file;
        if (path.indexOf('/') >= 0) {
            file = inside(path);
        } else {
            file = null;
            for (String folder : FOLDERS) {
                File candidate = new File(new File(mRoot, folder), path);
                if (candidate.isFile()) {
                    file = candidate;
                }
            }
        }
        return file != null && file.isFile() ? file : null;
    }

    /**
     * A card path as a file inside the card, or null when it leads outside it.
     */
    File inside(String path) {
        try {
            File file = new File(mRoot, path).getCanonicalFile();
            return file.getPath().startsWith(mRoot.getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    boolean isLocked(File file) {
        return mLocked.contains(path(file));
    }

    void setLocked(File file, boolean locked) {
        if (locked) {
            mLocked.add(path(file));
        } else {
            mLocked.remove(path(file));
        }
    }

    /**
     * Deletes a file with its sidecars; a locked file stays.
     */
    boolean delete(File file) {
        if (isLocked(file)) {
            return false;
        }
        for (String extension : SIDECARS) {
            File side = sidecar(file, extension);
            if (side != null) {
                side.delete();
            }
        }
        return file.delete();
    }

    /**
     * Empties the three folders, locked files included.
     */
    void format() {
        for (String folder : FOLDERS) {
            File[] files = new File(mRoot, folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
        mLocked.clear();
    }

    /**
     * Takes a picture: writes its grey picture into PHOTO, named by the camera's time.
     */
    File capture(long cameraMillis) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(cameraMillis);
        File file = new File(new File(mRoot, PHOTO), stamp + ".JPG");
        for (int i = 1; file.exists(); i++) {
            file = new File(new File(mRoot, PHOTO), stamp + "_" + i + ".JPG");
        }
        Files.write(file.toPath(), greyPicture());
        return file;
    }

    /**
     * What its lens sees, as a small grey JPEG: the camera records no picture data.
     */
    static byte[] greyPicture() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    long totalSpaceMB() {
        return mRoot.getTotalSpace() / (1024 * 1024);
    }

    long freeSpaceMB() {
        return mRoot.getUsableSpace() / (1024 * 1024);
    }

    private static boolean isSidecar(String name) {
        String upper = name.toUpperCase(Locale.US);
        return Arrays.stream(SIDECARS).anyMatch(upper::endsWith);
    }
}
