/*
 * Holds the two request addresses, as constants, that APP and POPUP hand to COM.
 */
package com.example.app_managemnet_sample.net.data;

public interface serverURL {
    public final static String app_request   = "http://ads.example/new_ad/server/app_info_request.php";
    public final static String popup_request = "http://ads.example/new_ad/server/popad_request.php";
}
