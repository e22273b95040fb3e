/*
 * Groups three enums used as shared tags for reload outcomes, layout element kinds and request
 * kinds; none of them has fields or behaviour.
 */
package com.brivetor.player.common;

public class TaskTypes {

    /**
     * ordinal() and values() follow declaration order, so inserting or reordering constants
     * changes the ordinals of the constants after the change.
     */
    public enum ReloadAction {
        ignore,
        triggerReload,
        triggerLogout,
        motd
    }

    /**
     * valueOf matches names exactly, so renaming a constant breaks any lookup that passes the old
     * name as a string.
     */
    public enum LayoutElement {
        layout_clock,
        layout_usebackdrop,
        layout_categorybackgrounds,
        layout_text,
        layout_recycler,
        layout_episode,
        layout_container,
        layout_title,
        layout_trailer,
        layout_logo,
        layout_poster,
        layout_scroll,
        layout_adapter,
        layout_image,
        layout_logout,
        layout_search,
        layout_sortorder,
        layout_rating,
        layout_newepg,
        layout_frame,
        layout_switch,
        layout_tv,
        layout_vod,
        layout_searchall,
        layout_series,
        layout_sports,
        layout_settings,
        layout_reload,
        layout_multi,
        layout_favs,
        layout_catchup,
        layout_motd,
        layout_vpn
    }

    /**
     * A new constant added here falls through any switch over this enum that has no case or
     * default for it.
     */
    public enum RequestType {
        VOD_CATEGORIES,
        VOD_STREAMS,
        VOD_INFO,
        SERIES_CATEGORIES,
        SERIES,
        SERIES_INFO,
        TV_CATEGORIES,
        TV_EPG,
        TV_LIVE_STREAMS,
        CATCHUP_DATA_TABLE,
        LOAD_USER,
        SERIES_GENRES,
        CHECK_ALL_DATA,
        CATCHUP_TV_CATEGORIES,
        CATCHUP_TV_STREAMS,
        TV_FROM_DB_EPG,
        WIPE_REBUILD_DB,
        LOAD_GENRES,
        VOD_STREAMS_GENRES,
        REMOTE_CONFIG,
        CHECK_YOUTUBE_LINK,
        REPLACE_APP,
        FAVOURITES_VOD,
        FAVOURITES_TV,
        FAVOURITES_SERIES,
        GET_STREAM_POSITION,
        SET_STREAM_POSITION,
        CHECK_URL,
        GET_VPN_DATA,
        GET_VPN_CONFIG,
        PROPAGATE_VPN_DETAILS,
        SEARCH_ALL,
        RETRIEVE_SINGLE_SERIES,
        RETRIEVE_SINGLE_CHANNEL,
        LOAD_IMAGE,
        MAIN_MENU_GRAB_VOD,
        MAIN_MENU_GRAB_ALL_FAVOURITES,
        MAINMENU_RETRIEVE_SINGLE_SERIES,
        MAINMENU_RETRIEVE_SINGLE_CHANNEL,
        MAIN_MENU_GRAB_ALL_CATEGORIES
    }
}
