package com.brivitra.bedside.utilities.file;

import android.content.res.AssetManager;

import com.brivitra.bedside.BedsideApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileInputStreamProvider {

    /**
     * Path of "static_resources" folder, relative to "assets" folder
     */
    public static String BEDSIDE_STATIC_ASSET_PATH = "static_resources";


    private File file = null;
    private String assetPath;

    /**
     * Constructor: Initialize class with a file.
     */
    public FileInputStreamProvider(File file) {
        this.file = file;
    }

    /**
     * Constructor: Initialize class with an asset path.
     */
    public FileInputStreamProvider(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * Creates an InputStream for the provided file, or in the case where
     * the class was initialized with an asset path, opens an InputStream
     * with the use of the asset Manager.
     *
     * @return InputStream for the provided file or asset, or null if neither is set
     *
     * @throws IOException
     *         If an I/O error occurs while opening the file or asset
     */
    public InputStream open() throws IOException {
        InputStream inputStream = null;

        if (assetPath != null) {
            AssetManager assets = BedsideApplication.instance.getAssets();
            inputStream = assets.open(assetPath);
        } else if (file != null) {
            inputStream = new FileInputStream(file);
        }

        return inputStream;
    }
}
