package com.hikvision.automobile.provider;

import android.support.v4.content.FileProvider;

/**
 * Hands out content Uris of the app's files on the external storage (authority
 * com.hikvision.at.dvr.v1.fileprovider, paths in res/xml/file_paths.xml): the downloaded update for
 * the installer, photos and videos for sharing. A class of its own, so that it does not clash with
 * the FileProviders of the libraries in the manifest.
 */
public class MyFileProvider extends FileProvider {
}
