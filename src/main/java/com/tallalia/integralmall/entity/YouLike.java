/*
 * Adds nothing to NearbyEntity; it is that type under a separate name.
 */
package com.tallalia.integralmall.entity;

public class YouLike extends NearbyEntity {

}
