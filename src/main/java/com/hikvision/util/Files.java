package com.hikvision.util;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.hikvision.app.Apps;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.permission.Permission;
import com.hikvision.permission.PermissionDeniedException;

import java.io.File;
import java.io.IOException;

/**
 * Holds static helpers only. The private throwing constructor rules out instances and subclasses
 * that call it.
 */
public abstract class Files {

    private Files() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass()+" Cannot be instantiated.");
    }

    public static @NonNull File file(final @NonNull String... names){
        return new File(path(names));
    }

    /**
     * Names are joined with the platform separator and are not otherwise normalised. ("a", "b",
     * "c") gives "a/b/c" on a '/' platform, one name is returned as is, and no names give "".
     */
    public static @NonNull String path(final @NonNull String... names){
        final int length = names.length;
        final String path;
        if(length == 0){
            path = "";
        }else if(length == 1){
            path = names[0];
        }else{
            //With separator.
            final char separatorChar = java.io.File.separatorChar;

            final StringBuilder pathBuilder = new StringBuilder(names[0]);
            for(int i = 1 ; i < length ; i++){
                pathBuilder.append(separatorChar).append(names[i]);
            }

            path = pathBuilder.toString();
        }
        return path;
    }

    /**
     * Returns true if a given file is already existed.
     */
    public static boolean isExistent(final @NonNull File file){
        return file.exists();
    }

    /**
     * Returns true if a given file is not existed.
     */
    public static boolean isNonexistent(final @NonNull File file){
        return Condition.of(isExistent(file)).isInvalid();
    }

    /**
     * Makes a given file is existed.<br>
     * If the file or its father is not existed, then creates them.
     */
    public static void makeFileExistent(final @NonNull File file){
        // An existing regular file returns before the permission check, so this needs no
        // permission. A directory at the path falls through, createNewFile then returns false, and
        // that is raised below.
        if(file.exists() && file.isFile()){
            return;
        }

        if(Condition.of(Permission.WRITE_EXTERNAL_STORAGE.isGrantedIn(Apps.appContext())).isInvalid()){
            throw new PermissionDeniedException("Cannot make the file without permission:WRITE_EXTERNAL_STORAGE");
        }

        // A file given by a single name has no parent path. The parent directories are created before the file
        // itself.
        final File directory = file.getParentFile();
        if(directory != null){
            makeDirectoryExistent(directory);
        }

        final boolean ret;
        try {
            ret = file.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException("Cannot create the file"+file,e);
        }
        // createNewFile also returns false when something already exists at the path, and that is
        // reported as a failure too.
        if(Condition.of(ret).isInvalid()){
            throw new RuntimeException("Cannot create the file:"+file);
        }
    }

    /**
     * Makes a given directory is existed.<br>
     * If the directory or its fathers are not existed, then creates them.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void makeDirectoryExistent(final @NonNull File directory){
        if(directory.exists() && directory.isDirectory()){
            return;
        }

        if(Condition.of(Permission.WRITE_EXTERNAL_STORAGE.isGrantedIn(Apps.appContext())).isInvalid()){
            throw new PermissionDeniedException("Cannot make the directory without permission:WRITE_EXTERNAL_STORAGE");
        }

        // mkdirs also creates missing ancestors. It returns false if any step fails, or if a
        // regular file occupies the path.
        final boolean ret = directory.mkdirs();
        if(Condition.of(ret).isInvalid()){
            throw new RuntimeException("Cannot create the directory:"+directory);
        }
    }

    /**
     * Makes a File is a newly file.<br>
     * <p>If the given file and its content are already existed, then delete them, and recreate an file with same name.
     * </p>
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void makeFileNew(final @NonNull File file){
        // Only a regular file is deleted. A directory at the path is left in place, and
        // makeFileExistent then fails on it.
        if(file.exists() && file.isFile()){
            if(Condition.of(Permission.WRITE_EXTERNAL_STORAGE.isGrantedIn(Apps.appContext())).isInvalid()){
                throw new PermissionDeniedException("Cannot delete the file without permission:WRITE_EXTERNAL_STORAGE");
            }
            final boolean ret = file.delete();
            if(Condition.of(ret).isInvalid()){
                throw new RuntimeException("Cannot delete the file:"+file);
            }
        }
        makeFileExistent(file);
    }

    /**
     * Make a file is nonexistent.<br>
     * <p>If the given file and its content are already existed, then delete them.
     * </p>
     */
    public static void makeFileNonexistent(final @NonNull File file){
        if(isNonexistent(file)){
            return;
        }
        if(Condition.of(Permission.WRITE_EXTERNAL_STORAGE.isGrantedIn(Apps.appContext())).isInvalid()){
            throw new PermissionDeniedException("Cannot delete the file without permission:WRITE_EXTERNAL_STORAGE");
        }
        if(file.isFile()){
            final boolean ret = file.delete();
            // Existence is checked again, so a delete that reports success but leaves the file
            // behind still counts as a failure.
            if(Condition.of(ret).isInvalid() || isExistent(file)){
                throw new RuntimeException("Cannot delete the file:"+file);
            }
        }else if(file.isDirectory()){
            //Make All children nonexistent.
            final File[] children = file.listFiles();
            // Children are removed first because File.delete only removes empty directories.
            for(File child:children){
                makeFileNonexistent(child);
            }

            final boolean ret = file.delete();
            if(Condition.of(ret).isInvalid() || isExistent(file)){
                throw new RuntimeException("Cannot delete the directory:"+file);
            }
        }else{
            // A path that exists but is neither a regular file nor a directory is rejected rather
            // than deleted.
            throw new IllegalArgumentException("Unknown type file:"+file);
        }
    }

}
