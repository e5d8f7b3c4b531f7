/*
 * Holds app-listing records, each made of four string fields that start empty, together with two
 * static lists of such records shared across the process. The static getters return the live
 * lists, so callers that add to them change what every other caller sees.
 */
package com.dm.apps.sound.meter;

import java.util.ArrayList;

public class linkclass {
    public static class AdData {
        /**
         * Shared by every caller in the process; getArrAdData returns this same list object, not a
         * copy.
         */
        public static ArrayList<AdData> arrAdData = new ArrayList<>();

        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        /**
         * Replaces the list reference; lists fetched earlier through the getter still point to the
         * old object.
         */
        public static void setArrAdData(
                ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }

        public static void setArrAdDataExit(
                ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
        /**
         * Fields start as empty strings, so the getters return null only if a setter was given
         * null.
         */
        String app_desc = "";
        String app_icon = "";
        String app_name = "";
        String package_name = "";

        public AdData() {
        }

        public String getApp_desc() {
            return app_desc;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
    }

}
