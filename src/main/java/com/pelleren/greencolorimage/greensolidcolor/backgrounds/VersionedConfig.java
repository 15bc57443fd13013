package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

/**
 * The remote record: a config under "pratt" and its version under "gown". The field names are
 * the JSON keys of the stored data.
 */
public class VersionedConfig {
    public RemoteConfig pratt;
    public long gown;
}
