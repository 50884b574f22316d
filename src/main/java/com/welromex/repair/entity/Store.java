/*
 * Gson model of one store returned by the supreme-stores call. Gson fills its fields from the
 * capitalised JSON keys, and getters expose them read-only. Wrapper matches that call's Data
 * object, which holds the list under Result.
 */
package com.welromex.repair.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A store; Feature and ServiceType are comma-separated code lists, Distance is in metres from the
 * asked point.
 */
public class Store {
    @SerializedName("Name")
    private String name;

    /**
     * Boxed, so a missing Distance key stays null rather than reading as 0 metres.
     */
    @SerializedName("Distance")
    private Integer distance;

    @SerializedName("Address")
    private String address;

    @SerializedName("Feature")
    private String feature;

    @SerializedName("ServiceType")
    private String serviceType;

    /**
     * Kept as the raw int from the JSON; an absent key leaves 0.
     */
    @SerializedName("IsFiveStar")
    private int isFiveStar;

    /**
     * Raw sort value as sent, 0 when the key is absent.
     */
    @SerializedName("Sort")
    private int sort;

    public String getName() {
        return name;
    }

    public Integer getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getFeature() {
        return feature;
    }

    public String getServiceType() {
        return serviceType;
    }

    public int getIsFiveStar() {
        return isFiveStar;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Data of the supreme-stores call; getResult is null if the Result key is missing.
     */
    public static class Wrapper {
        @SerializedName("Result")
        private List<Store> result;

        public List<Store> getResult() {
            return result;
        }
    }
}
