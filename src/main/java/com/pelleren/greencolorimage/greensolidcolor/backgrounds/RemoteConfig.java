package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

/**
 * The config record, stored as JSON under "testament" and remotely. Plain holder of public
 * fields with no behaviour; strings stay null and longs stay 0 until callers assign them. The
 * field names are the JSON keys of the stored data.
 */
public class RemoteConfig {
    public String gagged;
    public long loft;
    public long nithilan;
    public long chairman;
    public long provincial;
    public long heating;
    public String backups11;
    public String backups12;
    public String backups13;
    public String backups14;
    public String backups15;
    public String backups16;

    public String backups21;
    public String backups22;
    public String backups23;
    public String backups24;
    public String backups25;
    public String backups26;

    public String backups31;
    public String backups32;
    public String backups33;
    public String backups34;
    public String backups35;
    public String backups36;

    public String etash;
    public String thirteen;
    public String divorce;
}
