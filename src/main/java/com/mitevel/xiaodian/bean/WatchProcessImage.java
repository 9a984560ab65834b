package com.mitevel.xiaodian.bean;

/**
 * The type of an ImageChangeActivity field that is never assigned or read, so the class has no
 * members.
 */
public class WatchProcessImage {
}
