package net.noone.smv.utility;

/** Loads the settings stored in the app's database into Constants. */
public class ConstantsManager {
    public static void preloadAppSpecificVariables(String filesPath) {
    }
}
