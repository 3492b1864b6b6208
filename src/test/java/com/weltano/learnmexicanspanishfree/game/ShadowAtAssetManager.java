package com.weltano.learnmexicanspanishfree.game;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix for Robolectric only: Android's getIdentifier drops a leading '@' ("@drawable/x"),
 * which the app relies on, and Robolectric's lookup does not. Named in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAtAssetManager extends ShadowArscAssetManager14 {

    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, name.startsWith("@") ? name.substring(1) : name,
                defType, defPackage);
    }
}
