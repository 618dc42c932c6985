package com.talralix.vfrj.eut;

import org.robolectric.Robolectric;

import device.media.MediaStoreProvider;

/**
 * Registers the device's parts that Robolectric lacks (the PDF shadows come through
 * robolectric.properties): the media store provider.
 */
public class TestDevice {
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
