package com.mitevel.xiaodian.bean;

/**
 * The place found for a latitude/longitude (getCityInfo reply): its province and city names.
 */
public class LocationAddress {
    public AddressComponent addressComponent;

    public static class AddressComponent {
        public String province;
        public String city;
    }
}
