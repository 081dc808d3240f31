/*
 * Reads a device's capability flags from a response. resolve takes the inner parameter object from
 * the base class and sets one boolean per capability key, and the has getters report them.
 */
package com.calverel.library.model.bo;

import org.json.JSONObject;

public class GetCapabilitiesBO extends BaseBO {

    /**
     * All flags start false, which is also what they stay at if resolve finds no parameter object
     * on a fresh instance.
     */
    private boolean hasGenericCapability;
    private boolean hasImageCapability;
    private boolean hasNetworkCapability;
    private boolean hasStorageCapability;
    private boolean hasIntelliDriveCapability;
    private boolean hasTimeCapability;
    private boolean hasPictureCapability;
    private boolean hasCompressCapability;
    private boolean hasBluetoothCapability;

    public boolean hasGenericCapability() {
        return hasGenericCapability;
    }

    public boolean hasImageCapability() {
        return hasImageCapability;
    }

    public boolean hasNetworkCapability() {
        return hasNetworkCapability;
    }

    public boolean hasStorageCapability() {
        return hasStorageCapability;
    }

    public boolean hasIntelliDriveCapability() {
        return hasIntelliDriveCapability;
    }

    public boolean hasTimeCapability() {
        return hasTimeCapability;
    }

    public boolean hasPictureCapability() {
        return hasPictureCapability;
    }

    public boolean hasCompressCapability() {
        return hasCompressCapability;
    }

    public boolean hasBluetoothCapability() {
        return hasBluetoothCapability;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        // Without a parameter object, the flags keep whatever an earlier resolve set.
        if (paramJSON == null) {
            return;
        }

        // Only the exact value 1 enables a capability; 0, 2, missing or non-numeric values all
        // give false, so "image": 2 leaves hasImageCapability false.
        this.hasGenericCapability = paramJSON.optInt("generic", 0) == 1;
        this.hasImageCapability = paramJSON.optInt("image", 0) == 1;
        this.hasNetworkCapability = paramJSON.optInt("network", 0) == 1;
        this.hasStorageCapability = paramJSON.optInt("storage", 0) == 1;
        this.hasIntelliDriveCapability = paramJSON.optInt("intelliDrive", 0) == 1;
        this.hasTimeCapability = paramJSON.optInt("time", 0) == 1;
        this.hasPictureCapability = paramJSON.optInt("picture", 0) == 1;
        this.hasCompressCapability = paramJSON.optInt("compress", 0) == 1;
        this.hasBluetoothCapability = paramJSON.optInt("bluetooth", 0) == 1;

    }

}
