package com.mitevel.xiaodian.bean;

/**
 * A province or city entry. PopupModelImpl declares a list of them but never fills or reads it,
 * so the class has no members.
 */
public class ProvinceCityData {
}
