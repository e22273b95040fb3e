/*
 * Reads stored settings from the config store at the given files path and copies them into the
 * Constants statics, which keep default values until this runs.
 */
package net.noone.smv.utility;

import com.brivetor.player.common.ConfigStore;

/** Loads the settings stored in the app's database into Constants. */
public class ConstantsManager {
    public static void preloadAppSpecificVariables(String filesPath) {
        ConfigStore store = new ConfigStore();
        store.setThePath(filesPath);
        // The first two accept "on" in any letter case, the next two only lowercase "on"; the
        // domain is copied as is, null when absent.
        Constants.FLATTEN_MENU = "on".equalsIgnoreCase(store.retrieveConfigItem("flatten_menu_on_off"));
        Constants.REMOVE_MIRROR = "on".equalsIgnoreCase(store.retrieveConfigItem("remove_mirror_on_off"));
        Constants.FLAT_MENU_STYLE2 = "on".equals(store.retrieveConfigItem("flatten_menu_type2_on_off"));
        Constants.CONFIG_SHOW_SUBITEM_COUNTS = "on".equals(store.retrieveConfigItem("config_system_showcountsonmenus"));
        Constants.LAF_USERS_LAST_USED_DOMAIN = store.retrieveConfigItem("LAF_USERS_LAST_USED_DOMAIN");
    }
}
