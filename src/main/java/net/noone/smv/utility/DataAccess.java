package net.noone.smv.utility;

/** Fetches the files that the config server keeps beside the remote config. */
public class DataAccess {
    public String grabLayout(String layoutFileName) {
        return null;
    }
}
